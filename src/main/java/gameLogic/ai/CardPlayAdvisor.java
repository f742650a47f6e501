/*
 * Chooses and suggests plays for one seat of a four-seat card game in which each play is tested
 * against the cards on the table. chooseMove is the entry point: it calls chooseLeadPlay when the
 * table is empty and pickBestPlay otherwise, then adjusts a play that would leave only rank-15
 * cards in the hand. Both paths build a list of candidate groups for every seat the same way: take
 * out quads with extractQuads, cut the rest into runs with groupConsecutive, split each run with
 * expandGroups (findMinimalSplit and findGroupsWithRank), add leftover singles, then add the quads
 * back. classifyGroups then sorts the seat's own groups into five shared lists.
 * containsTrackedCard, shouldHoldBack, chooseLeadPlay and isHandPlayable read those lists, so
 * classifyGroups must run first on the same turn. suggestCards is a separate, simpler hint path,
 * and all state apart from the five lists is read from GameModel.instance.
 */
package gameLogic.ai;

import com.badlogic.gdx.utils.Array;

import cards.CardPile;
import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.GameModel.TypeListCard;
import gameLogic.model.GoneCard;
import gameLogic.model.GoneCard.EvalueType;
import gameLogic.model.PlayerModel;

/**
 * Suggests cards and chooses moves for a seat.
 */
public class CardPlayAdvisor {
    /**
     * Five lists filled by classifyGroups for one seat. Each call clears them first, so they
     * describe only the most recent classification, and they hold the same GoneCard objects as the
     * groups array passed in.
     */
    Array<GoneCard> safeGroups = new Array<GoneCard>();
    Array<GoneCard> losingGroups = new Array<GoneCard>();
    Array<GoneCard> contestedGroups = new Array<GoneCard>();
    Array<GoneCard> dominantGroups = new Array<GoneCard>();
    Array<GoneCard> contestedDominant = new Array<GoneCard>();

    /**
     * Returns true if two arrays of CardModel have the same type, size,
     * and cards (by rank and suit) in the same order.
     */
    boolean isSameCombination(Array<CardModel> cards1, Array<CardModel> cards2) {
        // If the first list classifies as NULL, the method returns false even when both lists hold
        // identical cards.
        if (GoneCard.classify(cards1) == EvalueType.NULL)
            return false;
        if (cards1.size != cards2.size)
            return false;
        if (GoneCard.classify(cards1) != GoneCard.classify(cards2))
            return false;
        // Cards are compared position by position, so the same cards in a different order do not
        // match.
        for (int i = 0; i < cards1.size; i++) {
            // The rank and suit ordinal are packed into one int, so one comparison checks both;
            // for example, rank 5 with suit ordinal 2 gives 5 * 4 + 2 = 22.
            int code1 = cards1.get(i).rank * 4 + cards1.get(i).suit.ordinal();
            int code2 = cards2.get(i).rank * 4 + cards2.get(i).suit.ordinal();
            if (code1 != code2)
                return false;
        }
        return true;
    }

    /**
     * Finds the cheapest group the seat can use to answer the table play. It rebuilds each seat's
     * groups from the current hands, collects the seat's own groups that pass canBeat, and tests
     * them in order of their first card's rank, lowest first. A candidate is returned if it
     * empties the hand, or if the run holding its first card, once the candidate is taken out,
     * splits into parts of which at most one fails isUnbeatable. Returns null when no candidate
     * passes.
     */
    GoneCard findPlayToBeat(int seatIndex, Array<CardModel> cardsOnTable, Array<GoneCard>[] groups) {
        // Only regroups[seatIndex] is read later; the groups argument is used just for the
        // isUnbeatable checks.
        Array<GoneCard>[] regroups = new Array[4];
        for (int j = 0; j < 4; j++) {
            Array<CardModel> arrayCm = new Array<CardModel>();
            for (CardModel it : GameModel.instance.players.get(j).hand)
                arrayCm.add(it);
            Array<GoneCard> arrayBoom = extractQuads(arrayCm);
            for (GoneCard it : arrayBoom)
                for (CardModel it2 : it.cards)
                    arrayCm.removeValue(it2, false);
            Array<GoneCard> temp = groupConsecutive(arrayCm);
            Array<GoneCard> arrayFullCm = expandGroups(temp);
            // Only the seat's own list gets sub-groups and every card as a single (fullDetect
            // true), so any card or any shorter straight can become a candidate.
            if (j == seatIndex) {
                arrayFullCm = addSubGroups(arrayFullCm);
                arrayFullCm = addSingletons(arrayCm, arrayFullCm, true);
            }
            for (GoneCard it : arrayBoom) {
                arrayFullCm.add(new GoneCard(it.cards));
            }
            regroups[j] = arrayFullCm;
        }
        Array<GoneCard> arrayCmOvertake = new Array<GoneCard>();
        for (int currentIndex = 0; currentIndex < regroups[seatIndex].size; currentIndex++) {
            if (regroups[seatIndex].get(currentIndex).canBeat(cardsOnTable)) {
                // The candidate's cards are copied into a new array, so the GoneCard built from it
                // does not share its card list with the regroup entry.
                Array<CardModel> a = new Array<CardModel>();
                for (CardModel it : regroups[seatIndex].get(currentIndex).cards) {
                    a.add(it);
                }
                arrayCmOvertake.add(new GoneCard(a));
            }
        }
        // sortGroupsByRank moves the groups out of arrayCmOvertake and leaves that array empty.
        Array<GoneCard> arrayCmOvertakeSorted = sortGroupsByRank(arrayCmOvertake);

        for (int i = 0; i < arrayCmOvertakeSorted.size; i++) {
            Array<CardModel> arrayCm = new Array<CardModel>();
            for (CardModel it : GameModel.instance.players.get(seatIndex).hand)
                arrayCm.add(it);
            for (CardModel it : arrayCmOvertakeSorted.get(i).cards)
                arrayCm.removeValue(it, false);
            // If playing this candidate would empty the hand, it is returned at once without any
            // further checks.
            if (arrayCm.size <= 0)
                return arrayCmOvertakeSorted.get(i);
            // groupContain is a run that groupConsecutive builds from a new array, so removing the
            // candidate's cards from it leaves the hand unchanged.
            GoneCard groupContain = findGroupContaining(GameModel.instance.players.get(seatIndex).hand,
                    arrayCmOvertakeSorted.get(i).cards.get(0));
            for (CardModel it : arrayCmOvertakeSorted.get(i).cards) {
                groupContain.cards.removeValue(it, false);
            }
            // If the candidate takes up its whole run, nothing remains to judge, and the candidate
            // is skipped rather than accepted.
            if (groupContain.cards.size <= 0)
                continue;
            Array<GoneCard> temp2 = groupConsecutive(groupContain.cards);
            Array<GoneCard> arrayFullCm = expandGroups(temp2);
            // With fullDetect false, only leftover cards whose rank no part already covers are
            // added as singles.
            arrayFullCm = addSingletons(groupContain.cards, arrayFullCm, false);
            // The removed cards are put back into the run. This run is not used again after this
            // point.
            for (CardModel it : arrayCmOvertakeSorted.get(i).cards) {
                groupContain.cards.add(it);
            }
            // The candidate itself is counted among the parts, so it can be the one part allowed
            // to fail isUnbeatable.
            arrayFullCm.add(arrayCmOvertakeSorted.get(i));
            int unbeatableCount = 0;
            for (int j = 0; j < arrayFullCm.size; j++) {
                if (isUnbeatable(seatIndex, arrayFullCm.get(j).cards, groups, false))
                    unbeatableCount += 1;
            }
            // Example: the candidate plus two leftover parts gives 3 parts; if 2 of them pass
            // isUnbeatable, then 2 >= 3 - 1 and the candidate is accepted.
            if (unbeatableCount >= arrayFullCm.size - 1) {
                // 2s are only played when no player still in the game can beat them
                if (arrayCmOvertakeSorted.get(i).cards.get(0).rank == 15) {
                    // For rank 15, the check runs again with onlyPlaying true, so seats that are
                    // not PLAYING are left out.
                    if (isUnbeatable(seatIndex, arrayCmOvertakeSorted.get(i).cards, groups, true))
                        return arrayCmOvertakeSorted.get(i);
                } else
                    return arrayCmOvertakeSorted.get(i);
            }
        }
        return null;
    }

    /**
     * Reads the hand of seat seatIndex; player supplies only protectedCards. Returns an empty
     * array when a single on the table cannot be beaten, and null when a play of 2+ cards fails
     * the containsAllCards check.
     */
    public Array<CardModel> suggestCards(int seatIndex, PlayerModel player) {
        // The same array as the table state. It is only read here, never changed.
        Array<CardModel> arrayCardOnTable = GameModel.instance.lastPlayedCards;
        Array<CardModel> arrayCardOnHand;
        Array<CardModel> arrayCardToSuggest = new Array<CardModel>();
        PlayerModel p = GameModel.instance.players.get(seatIndex);
        arrayCardOnHand = new Array<CardModel>();
        arrayCardOnHand.addAll(p.hand);
        // The hand is copied and sorted ascending before the finders run, so the seat's real hand
        // order is left untouched.
        GameModel.sortAscending(arrayCardOnHand);
        // When leading, the method tries in fixed order a pair, a four of a kind, a triple and a
        // straight of three or more, and falls back to the single highest card.
        if (arrayCardOnTable.size == 0) {
            Array<CardModel> arrayCardFindForServe;
            if ((arrayCardFindForServe = PlayerModel.findPairs(arrayCardOnHand)) != null
                    && arrayCardFindForServe.size > 0) {
                // Takes the first two cards of whatever findPairs returned. The finder only ever
                // sees the ascending copy.
                for (int i = 0; i < 2; i++)
                    arrayCardToSuggest.add(arrayCardFindForServe.get(i));
                return arrayCardToSuggest;
            } else {
                arrayCardToSuggest.clear();
            }
            if ((arrayCardFindForServe = PlayerModel.findFourOfAKinds(arrayCardOnHand)) != null
                    && arrayCardFindForServe.size > 0) {
                for (int i = 0; i < 4; i++)
                    arrayCardToSuggest.add(arrayCardFindForServe.get(i));
                return arrayCardToSuggest;
            } else {
                arrayCardToSuggest.clear();
            }
            if ((arrayCardFindForServe = PlayerModel.findTriples(arrayCardOnHand)) != null
                    && arrayCardFindForServe.size > 0) {
                for (int i = 0; i < 3; i++)
                    arrayCardToSuggest.add(arrayCardFindForServe.get(i));
                return arrayCardToSuggest;
            } else {
                arrayCardToSuggest.clear();
            }
            if ((arrayCardFindForServe = PlayerModel.findStraight(arrayCardOnHand)) != null
                    && arrayCardFindForServe.size >= 3) {
                for (int i = 0; i < 3; i++)
                    arrayCardToSuggest.add(arrayCardFindForServe.get(i));
                // Extends the first three cards with each later card exactly one rank above the
                // last card added. For example, found ranks 3,4,5,6,8 give 3,4,5,6, and 8 is
                // skipped.
                for (int i = 3; i < arrayCardFindForServe.size; i++) {
                    if (arrayCardFindForServe.get(i).rank
                            - arrayCardToSuggest.get(arrayCardToSuggest.size - 1).rank == 1)
                        arrayCardToSuggest.add(arrayCardFindForServe.get(i));
                }
                return arrayCardToSuggest;
            } else {
                arrayCardToSuggest.clear();
            }
            arrayCardToSuggest.add(GameModel.getHighestCard(arrayCardOnHand));
            return arrayCardToSuggest;
        }

        // arrayCardOnTable exists and suggest a card
        if (arrayCardOnTable.size == 1) {
            arrayCardToSuggest.clear();
            CardModel cmHighestOnHand = GameModel.getHighestCard(arrayCardOnHand);
            if (cmHighestOnHand.rank > arrayCardOnTable.get(0).rank)
                arrayCardToSuggest.add(cmHighestOnHand);
            return arrayCardToSuggest;
        }
        // The play-suggestion search runs only when the table cards are all found in
        // player.cardsBeforeProtect.
        if (GameModel.containsAllCards(arrayCardOnTable, player.cardsBeforeProtect)) {
            arrayCardToSuggest = GameModel.instance.suggestPlay(arrayCardOnHand, arrayCardOnTable);
            return arrayCardToSuggest;
        }
        return null;
    }

    /**
     * Returns the group this seat should play now, or null. It can also return an empty GoneCard
     * when the table is not empty but goneCards has no entries.
     */
    public GoneCard chooseMove(int seatIndex) {
        GoneCard playedGone = new GoneCard();

        if (GameModel.instance.lastPlayedCards.size == 0) {
            playedGone = chooseLeadPlay(seatIndex);
        } else {
            Array<GoneCard> arrayga = GameModel.instance.goneCards;
            if (arrayga.size > 0) {
                // The last entry of goneCards is used as the table play, not lastPlayedCards.
                playedGone = pickBestPlay(seatIndex, arrayga.get(arrayga.size - 1).cards);
            }
        }

        // The hand is simulated on a copy: the planned cards are removed to see what would be
        // left.
        if (playedGone != null && playedGone.cards != null) {
            // If only 2s would be left in hand, play the shortest legal run of them instead
            Array<CardModel> arrayCmBackup = new Array<CardModel>();
            arrayCmBackup.addAll(GameModel.instance.players.get(seatIndex).hand);
            GameModel.removeCards(arrayCmBackup, playedGone.cards);
            Array<CardModel> arrayPlayCm = new Array<CardModel>();
            // This branch applies only when every remaining card has rank 15 and at least one
            // remains.
            if (GameModel.countRank(15, arrayCmBackup) == arrayCmBackup.size && arrayCmBackup.size > 0) {
                // Builds a prefix one card at a time and returns the first one canPlay accepts.
                // For example, with a leftover of two rank-15 cards, a single one is tried first,
                // then both.
                for (int i = 0; i < arrayCmBackup.size; i++) {
                    arrayPlayCm.add(arrayCmBackup.get(i));
                    if (GameModel.instance.canPlay(arrayPlayCm))
                        return new GoneCard(arrayPlayCm);
                }
                // If no prefix is accepted, the method returns null instead of the planned play.
                return null;
            }
        }
        return playedGone;
    }

    /**
     * Checks what the hand would keep after playing pick. It returns pick, a different group that
     * replaces it, or null. When isUnbeatable is true, pick stays unless the remainder still
     * leaves a part that is neither unbeatable nor part of one combination. When it is false, the
     * method returns a part that is unbeatable and passes canBeat against pick, but only if every
     * remaining part is unbeatable.
     */
    GoneCard trimPlay(int seatIndex, GoneCard pick, boolean isUnbeatable, Array<GoneCard>[] groups) {
        Array<CardModel> arrayCm = new Array<CardModel>();
        for (CardModel it : GameModel.instance.players.get(seatIndex).hand)
            arrayCm.add(it);
        for (CardModel it : pick.cards)
            arrayCm.removeValue(it, false);
        // Playing pick would empty the hand, so pick is returned as is.
        if (arrayCm.size <= 0)
            return pick;

        GoneCard left = new GoneCard();
        if (isUnbeatable) {
            // If the whole remainder classifies as a single type (not NULL), it can go out in one
            // later turn, so pick is kept.
            if (GoneCard.classify(arrayCm) != EvalueType.NULL)
                return pick;
            Array<GoneCard> temp = groupConsecutive(arrayCm);
            Array<GoneCard> differentCm = expandGroups(temp);
            for (int i = 0; i < differentCm.size; i++) {
                // Parts that no opponent can answer are taken out of the remainder. Only the cards
                // that are still left decide the result.
                if (isUnbeatable(seatIndex, differentCm.get(i).cards, groups, false))
                    for (CardModel it : differentCm.get(i).cards)
                        arrayCm.removeValue(it, false);
            }
            // After the unbeatable parts are removed, an empty remainder or one that classifies as
            // a single type keeps pick. Anything else returns null.
            if (arrayCm.size > 0 && GoneCard.classify(arrayCm) == EvalueType.NULL)
                return null;
            return pick;
        } else {
            Array<GoneCard> temp = groupConsecutive(arrayCm);
            Array<GoneCard> differentCm = expandGroups(temp);
            for (int i = 0; i < differentCm.size; i++) {
                if (isUnbeatable(seatIndex, differentCm.get(i).cards, groups, false)) {
                    // If more than one part qualifies, left keeps the last one found in the loop.
                    if (differentCm.get(i).canBeat(pick.cards)) {
                        Array<CardModel> a = new Array<CardModel>();
                        for (CardModel it2 : differentCm.get(i).cards) {
                            a.add(it2);
                        }
                        left = new GoneCard(a);
                    }
                    for (CardModel it : differentCm.get(i).cards)
                        arrayCm.removeValue(it, false);
                }
            }
            // Every remaining part was unbeatable, and one of them also passes canBeat against
            // pick, so that part is played instead. Otherwise null, and pickBestPlay goes on to
            // shouldHoldBack.
            if (arrayCm.size <= 0 && left.cards.size > 0)
                return left;
            return null;
        }
    }

    /**
     * Builds every seat's groups, classifies this seat's groups, and checks whether the cards
     * covered by dominantGroups and contestedDominant, together with whatever is left, make a
     * playable plan.
     */
    public boolean isHandPlayable(int seatIndex) {
        Array<GoneCard>[] groups = (Array<GoneCard>[]) new Array[4];
        for (int i = 0; i < 4; i++) {
            Array<CardModel> arrayCards = new Array<CardModel>();
            PlayerModel p = GameModel.instance.players.get(i);
            for (CardModel it : p.hand) {
                arrayCards.add(it);
            }
            // A DEAD seat's cards are cleared, so it adds no groups for the comparisons in
            // classifyGroups.
            if (p.state == PlayerModel.PlayerState.DEAD)
                arrayCards.clear();
            Array<GoneCard> arrayga = extractQuads(arrayCards);
            for (GoneCard it : arrayga)
                for (CardModel it2 : it.cards)
                    arrayCards.removeValue(it2, false);
            Array<GoneCard> temp = groupConsecutive(arrayCards);
            Array<GoneCard> arrayFullCm = expandGroups(temp);
            arrayFullCm = addSingletons(arrayCards, arrayFullCm, false);
            for (GoneCard it : arrayga) {
                arrayFullCm.add(new GoneCard(it.cards));
            }
            groups[i] = arrayFullCm;
        }
        classifyGroups(seatIndex, groups);

        Array<CardModel> coveredCards = new Array<CardModel>();
        for (GoneCard dg : dominantGroups)
            coveredCards.addAll(dg.cards);
        for (GoneCard cd : contestedDominant)
            coveredCards.addAll(cd.cards);

        // If the covered card count is exactly 10, the method returns true without checking the
        // rest.
        if (coveredCards.size == 10)
            return true;

        Array<CardModel> remaining = new Array<CardModel>();
        remaining.addAll(GameModel.instance.players.get(seatIndex).hand);
        // removeAll with identity false matches cards by equals, not by reference.
        remaining.removeAll(coveredCards, false);
        // The remainder must classify as something other than KHONGXACDINH.
        return GameModel.classifyCards(remaining) != TypeListCard.KHONGXACDINH;
    }

    /**
     * Matches by rank and suit, so equal cards count even when they are different objects. It
     * reads the lists that classifyGroups last filled, so it needs a classifyGroups call for the
     * same seat earlier on the same turn.
     */
    boolean containsTrackedCard(Array<CardModel> cards) {
        for (CardModel card : cards) {
            for (int i = 0; i < dominantGroups.size; i++) {
                for (CardModel tracked : dominantGroups.get(i).cards) {
                    if (card.rank * 4 + card.suit.ordinal() == tracked.rank * 4 + tracked.suit.ordinal())
                        return true;
                }
            }
        }
        for (CardModel card : cards) {
            for (int i = 0; i < contestedDominant.size; i++) {
                for (CardModel tracked : contestedDominant.get(i).cards) {
                    if (card.rank * 4 + card.suit.ordinal() == tracked.rank * 4 + tracked.suit.ordinal())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the answer to the table play, or returns null. The stages run in order, and the first
     * one that produces a play wins. First it answers rank-15 plays with quads. Next it plays the
     * whole hand if that finishes. Then it builds groups and tries the lowest group that passes
     * canBeat, adjusted by trimPlay and shouldHoldBack. After that it tries findPlayToBeat, and
     * finally, only when isLastChanceBlock holds, any single card or sub-group that passes
     * canBeat.
     */
    GoneCard pickBestPlay(int seatIndex, Array<CardModel> cardsOnTable) {
        // Quads are taken from the seat's real hand, not from a copy.
        Array<GoneCard> arrayga = extractQuads(GameModel.instance.players.get(seatIndex).hand);
        // A rank-15 lead can be answered with quads: against a single, the first quad group is
        // played; against a pair, a group is chosen by its classification or size.
        if (cardsOnTable.size > 0 && cardsOnTable.get(0).rank == 15 && arrayga.size > 0) {
            if (GoneCard.classify(cardsOnTable) == EvalueType.SINGLE) {
                Array<CardModel> a = new Array<CardModel>();
                for (CardModel it : arrayga.get(0).cards)
                    a.add(it);
                return new GoneCard(a);
            } else if (GoneCard.classify(cardsOnTable) == EvalueType.PAIR) {
                for (GoneCard it : arrayga) {
                    if (GoneCard.classify(it.cards) == EvalueType.FOUR_OF_KIND) {
                        Array<CardModel> a = new Array<CardModel>();
                        for (CardModel it2 : it.cards)
                            a.add(it2);
                        return new GoneCard(a);
                    } else {
                        if (it.cards.size == 8) {
                            Array<CardModel> a = new Array<CardModel>();
                            for (CardModel it2 : it.cards)
                                a.add(it2);
                            return new GoneCard(a);
                        }
                    }
                }
            }
        }
        if (arrayga.size > 0 &&
                GoneCard.classify(cardsOnTable) == EvalueType.FOUR_OF_KIND) {
            for (GoneCard it : arrayga) {
                if (it.cards.size >= 8) {
                    Array<CardModel> a = new Array<CardModel>();
                    for (CardModel it2 : it.cards)
                        a.add(it2);
                    return new GoneCard(a);
                }
            }
        }
        // If the whole hand has the same number of cards as the table play and passes canBeat
        // against it, the whole hand is played, ending the seat's cards.
        if (GameModel.instance.players.get(seatIndex).hand.size == cardsOnTable.size
                && new GoneCard(GameModel.instance.players.get(seatIndex).hand)
                .canBeat(cardsOnTable)) {
            Array<CardModel> a = new Array<CardModel>();
            for (CardModel it : GameModel.instance.players.get(seatIndex).hand)
                a.add(it);
            return new GoneCard(a);
        }

        @SuppressWarnings("unchecked")
        Array<GoneCard>[] groups = new Array[4];
        for (int i = 0; i < 4; i++) {
            Array<CardModel> arrayCards = new Array<CardModel>();
            for (CardModel it : GameModel.instance.players.get(i).hand)
                arrayCards.add(it);
            // DEAD seats contribute empty lists, so their groups never affect the comparisons that
            // follow.
            if (GameModel.instance.players.get(i).state == PlayerModel.PlayerState.DEAD)
                arrayCards.clear();
            arrayga = extractQuads(arrayCards);
            for (GoneCard it : arrayga)
                for (CardModel it2 : it.cards)
                    arrayCards.removeValue(it2, false);
            Array<GoneCard> temp = groupConsecutive(arrayCards);
            Array<GoneCard> arrayFullCm = expandGroups(temp);
            arrayFullCm = addSingletons(arrayCards, arrayFullCm, false);
            for (GoneCard it : arrayga) {
                arrayFullCm.add(new GoneCard(it.cards));
            }
            groups[i] = arrayFullCm;
        }
        // Classification runs before addSplitGroups, so the five lists describe only the unsplit
        // groups.
        classifyGroups(seatIndex, groups);
        // Seats are extended in order 0 to 3. A later seat's isUnbeatable checks already see the
        // splits added to earlier seats.
        for (int i = 0; i < 4; i++)
            groups[i] = addSplitGroups(i, groups);

        // When this seat follows a seat that has WON and no other PLAYING seat can answer, the
        // method returns null without choosing a play.
        if (canWinWithFinalPlay(seatIndex, GameModel.instance.lastTurnId, groups, cardsOnTable))
            return null;

        // Keeps the group with the lowest first-card rank that passes canBeat. Because the
        // comparison is strict, the earlier group wins a tie.
        GoneCard bestPerhaps = new GoneCard();
        for (int i = 0; i < groups[seatIndex].size; i++) {
            if ((bestPerhaps == null || bestPerhaps.cards.size <= 0 || bestPerhaps.cards
                    .get(0).rank > groups[seatIndex].get(i).cards
                    .get(0).rank)
                    && groups[seatIndex].get(i).canBeat(cardsOnTable)) {
                bestPerhaps = groups[seatIndex].get(i);
            }
        }

        if (bestPerhaps != null && bestPerhaps.cards.size > 0) {
            boolean isUnbeatable;
            // onlyPlaying is true here, so seats that are not PLAYING are ignored when judging the
            // pick.
            isUnbeatable = isUnbeatable(seatIndex, bestPerhaps.cards, groups, true);
            GoneCard newgone = trimPlay(seatIndex, bestPerhaps, isUnbeatable, groups);
            if (newgone != null && newgone.cards.size > 0)
                return newgone;
            // shouldHoldBack can discard the pick, leaving the later stages to choose.
            if (shouldHoldBack(seatIndex, bestPerhaps, isUnbeatable, cardsOnTable, groups)) {
                bestPerhaps = null;
            }
        }

        GoneCard bestPerhaps2 = findPlayToBeat(seatIndex, cardsOnTable, groups);
        // The findPlayToBeat result is used when there is no pick or when its first rank is not
        // higher than the pick's. A trimmed version is preferred over the raw one.
        if (bestPerhaps2 != null && bestPerhaps2.cards.size > 0
                && (bestPerhaps == null || bestPerhaps.cards.size <= 0
                || bestPerhaps2.cards.get(0).rank <= bestPerhaps.cards.get(0).rank)) {
            GoneCard newgone = trimPlay(seatIndex, bestPerhaps2,
                    isUnbeatable(seatIndex, bestPerhaps2.cards, groups, true), groups);
            if (newgone != null && newgone.cards.size > 0)
                return newgone;
            return bestPerhaps2;
        }

        if (bestPerhaps != null && bestPerhaps.cards.size > 0)
            return bestPerhaps;

        // Past this point, plays are searched only when isLastChanceBlock holds; otherwise the
        // method returns null.
        if (!isLastChanceBlock(seatIndex, GameModel.instance.lastTurnId, cardsOnTable))
            return null;

        // The seat's list is widened with sub-groups and with every card as a single, so even a
        // card taken from a group can be chosen.
        groups[seatIndex] = addSubGroups(groups[seatIndex]);
        groups[seatIndex] = addSingletons(GameModel.instance.players.get(seatIndex).hand,
                groups[seatIndex], true);

        GoneCard bestPerhapsRaw = new GoneCard();
        for (int i = 0; i < groups[seatIndex].size; i++) {
            if ((bestPerhapsRaw == null || bestPerhapsRaw.cards.size <= 0 || bestPerhapsRaw.cards
                    .get(0).rank > groups[seatIndex].get(i).cards
                    .get(0).rank)
                    && groups[seatIndex].get(i).canBeat(cardsOnTable)) {
                bestPerhapsRaw = groups[seatIndex].get(i);
            }
        }

        if (bestPerhaps2 != null && bestPerhaps2.cards.size > 0
                && (bestPerhapsRaw != null && bestPerhapsRaw.cards.size > 0)
                && !bestPerhaps2.canBeat(bestPerhapsRaw.cards))
            return bestPerhaps2;

        if (bestPerhapsRaw != null && bestPerhapsRaw.cards.size > 0)
            return bestPerhapsRaw;

        return null;
    }

    /**
     * Sorts seat seatIndex's groups into the five lists and skips four-of-a-kind groups.
     * Precedence is safe first, then contested (split by dominant), then dominant, otherwise
     * losing.
     */
    void classifyGroups(int seatIndex, Array<GoneCard>[] regroups) {
        // All five lists are cleared first, so nothing from an earlier seat or turn carries over.
        safeGroups.clear();
        losingGroups.clear();
        contestedGroups.clear();
        dominantGroups.clear();
        contestedDominant.clear();

        Array<GoneCard> groupArrayGoneCard = regroups[seatIndex];
        for (int i = 0; i < groupArrayGoneCard.size; i++) {
            // Four-of-a-kind groups go into none of the five lists.
            if (GoneCard.classify(groupArrayGoneCard.get(i).cards) == EvalueType.FOUR_OF_KIND)
                continue;

            boolean safe;
            boolean contested;
            boolean dominant;

            // Singles are compared with the first and last card of each live opponent's hand. safe
            // stays true only if every opponent's first card ranks above ours, and dominant only
            // if no opponent's last card ranks above ours. Example: our 9 against a hand running
            // from 4 to 12 clears both.
            if (groupArrayGoneCard.get(i).cards.size == 1) {
                safe = true;
                contested = false;
                dominant = true;
                for (int j = 0; j < 4; j++) {
                    if (j == seatIndex)
                        continue;
                    // DEAD seats are skipped here. In the multi-card branch below, they count only
                    // through their groups, which callers leave empty.
                    if (GameModel.instance.players.get(j).state == PlayerModel.PlayerState.DEAD)
                        continue;
                    int size = GameModel.instance.players.get(j).hand.size;
                    if (size > 0 && GameModel.instance.players.get(j).hand
                            .get(0).rank <= groupArrayGoneCard.get(i).cards
                            .get(0).rank) {
                        safe = false;
                    }
                    if (size > 0 && GameModel.instance.players.get(j).hand
                            .get(size - 1).rank > groupArrayGoneCard.get(i).cards
                            .get(0).rank) {
                        dominant = false;
                    }
                }
            } else {
                safe = true;
                contested = false;
                dominant = true;
                // For multi-card groups, safe stays true only if every other seat has a group of
                // the same type and size and ours passes canBeat against none of them. dominant
                // stays true if ours passes canBeat against every such group, which also holds
                // when there are none.
                for (int j = 0; j < 4; j++) {
                    if (j == seatIndex)
                        continue;
                    boolean matched = false;
                    for (int k = 0; k < regroups[j].size; k++) {
                        if (groupArrayGoneCard.get(i).type == regroups[j].get(k).type
                                && groupArrayGoneCard.get(i).cards.size == regroups[j]
                                .get(k).cards.size) {
                            if (groupArrayGoneCard.get(i)
                                    .canBeat(regroups[j].get(k).cards)) {
                                safe = false;
                            }
                            if (!groupArrayGoneCard.get(i)
                                    .canBeat(regroups[j].get(k).cards)) {
                                dominant = false;
                            }
                            matched = true;
                        }
                    }
                    if (!matched)
                        safe = false;
                }
                // contested means it beats a matching group of the seat before seatIndex (seat 3 for 0).
                for (int k = 0; k < regroups[GameModel.wrapSeat(seatIndex - 1)].size; k++) {
                    if (groupArrayGoneCard.get(i).type == regroups[GameModel.wrapSeat(seatIndex - 1)]
                            .get(k).type
                            && groupArrayGoneCard.get(i).cards.size == regroups[GameModel.wrapSeat(seatIndex - 1)]
                            .get(k).cards.size
                            && groupArrayGoneCard.get(i).canBeat(
                            regroups[GameModel.wrapSeat(seatIndex - 1)].get(k).cards)) {
                        contested = true;
                    }
                }
            }

            if (safe)
                safeGroups.add(groupArrayGoneCard.get(i));
            else if (contested) {
                if (dominant)
                    contestedDominant.add(groupArrayGoneCard.get(i));
                else
                    contestedGroups.add(groupArrayGoneCard.get(i));
            } else if (dominant)
                dominantGroups.add(groupArrayGoneCard.get(i));
            else
                losingGroups.add(groupArrayGoneCard.get(i));
        }
    }

    /**
     * Applies only while this seat still holds 13 cards; any smaller hand returns false. It
     * returns true if the hand of the seat that made the last play classifies as a type (not
     * NULL), or if any other PLAYING seat's whole hand passes canBeat against the table.
     */
    boolean isLastChanceBlock(int seatIndex, int lastTurnId, Array<CardModel> cardsOnTable) {
        if (GameModel.instance.players.get(seatIndex).hand.size == 13) {
            if (GoneCard.classify(GameModel.instance.players.get(lastTurnId).hand) != EvalueType.NULL)
                return true;
            for (int i = 0; i < 4; i++) {
                if (i != seatIndex && i != lastTurnId
                        && GameModel.instance.players.get(i).state == PlayerModel.PlayerState.PLAYING) {
                    Array<CardModel> a = new Array<CardModel>();
                    for (CardModel it : GameModel.instance.players.get(i).hand)
                        a.add(it);
                    if (new GoneCard(a).canBeat(cardsOnTable))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when this seat is the next active seat after lastTurnId, that seat has
     * WON, and no other PLAYING seat has a group that passes canBeat against the table. Every
     * other case returns false.
     */
    boolean canWinWithFinalPlay(int seatIndex, int lastTurnId, Array<GoneCard>[] groups,
            Array<CardModel> cardsOnTable) {
        if (isNextPlayer(seatIndex, lastTurnId)
                && GameModel.instance.players.get(lastTurnId).state == PlayerModel.PlayerState.WON) {
            for (int i = 0; i < 4; i++) {
                if (i != seatIndex && i != lastTurnId
                        && GameModel.instance.players.get(i).state == PlayerModel.PlayerState.PLAYING) {
                    for (int k = 0; k < groups[i].size; k++) {
                        if (groups[i].get(k).canBeat(cardsOnTable))
                            return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false as soon as any other seat could answer the cards. DEAD seats are always
     * skipped, and onlyPlaying also skips every seat that is not PLAYING. Multi-card plays are
     * tested against that seat's groups. A single is compared only with the seat's highest card,
     * by rank, so an equal rank does not count. Returns true when no seat answers.
     */
    boolean isUnbeatable(int seatIndex, Array<CardModel> cards, Array<GoneCard>[] groups, boolean onlyPlaying) {
        for (int i = 0; i < 4; i++) {
            boolean considered = !(onlyPlaying
                    && GameModel.instance.players.get(i).state != PlayerModel.PlayerState.PLAYING);
            if (i != seatIndex && considered
                    && GameModel.instance.players.get(i).state != PlayerModel.PlayerState.DEAD) {
                if (cards.size != 1) {
                    GoneCard play = new GoneCard(cards);
                    for (int k = 0; k < groups[i].size; k++) {
                        if (groups[i].get(k).canBeat(play.cards))
                            return false;
                    }
                    // After a multi-card check, the method moves on to the next seat, so the
                    // single-card test below never runs for that seat.
                    continue;
                }
                // A single only needs to be compared with the opponent's highest card
                CardModel highest = GameModel.instance.players.get(i).getHighestCard();
                if (highest != null && highest.rank > cards.get(0).rank)
                    return false;
            }
        }
        return true;
    }

    // True if seatIndex is the next seat after lastTurnId that is neither won nor dead
    boolean isNextPlayer(int seatIndex, int lastTurnId) {
        // A seat never counts as next after itself.
        if (seatIndex == lastTurnId)
            return false;
        int next = lastTurnId + 1;
        if (next > 3)
            next = 0;
        // Skips WON and DEAD seats, wrapping from 3 back to 0. Example: lastTurnId 3 with seat 0
        // WON gives next 1.
        while (GameModel.instance.players.get(next).state == PlayerModel.PlayerState.WON
                || GameModel.instance.players.get(next).state == PlayerModel.PlayerState.DEAD) {
            if (++next > 3)
                next = 0;
        }
        return next == seatIndex;
    }

    /**
     * Decides whether to keep pick instead of playing it. An unbeatable pick that is not in
     * dominantGroups or contestedDominant is always played. Otherwise, every seat's groups of the
     * table's type and size are sorted by rank and cut into halves. A pick in the lower half is
     * played, and a seat with clearly more groups in the upper half plays. With at most one such
     * group, a pair or triple is tested as a partial play. Returns true when the pick should be
     * kept.
     */
    boolean shouldHoldBack(int seatIndex, GoneCard pick, boolean isUnbeatable, Array<CardModel> cardsOnTable,
            Array<GoneCard>[] groups) {
        boolean tracked = false;
        for (int i = 0; i < dominantGroups.size; i++) {
            if (isSameCombination(pick.cards, dominantGroups.get(i).cards)) {
                tracked = true;
                break;
            }
        }
        for (int i = 0; i < contestedDominant.size; i++) {
            if (isSameCombination(pick.cards, contestedDominant.get(i).cards)) {
                tracked = true;
                break;
            }
        }
        if (isUnbeatable && !tracked)
            return false;

        // Every group of the same kind and size as the table play, from all seats
        Array<GoneCard> sameKind = new Array<GoneCard>();
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < groups[i].size; k++) {
                if (GoneCard.classify(groups[i].get(k).cards) == GoneCard.classify(cardsOnTable)
                        && groups[i].get(k).cards.size == cardsOnTable.size)
                    sameKind.add(new GoneCard(groups[i].get(k).cards));
            }
        }
        // sortGroupsAscending moves the groups out of sameKind and leaves it empty.
        Array<GoneCard> sorted = sortGroupsAscending(sameKind);
        Array<GoneCard> lowerHalf = new Array<GoneCard>();
        Array<GoneCard> upperHalf = new Array<GoneCard>();
        // Math.round(size / 2.0F) gives the lower half any odd extra. For example, 5 groups give
        // round(2.5) = 3 lower and 2 upper.
        for (int i = 0; i < Math.round(sorted.size / 2.0F); i++)
            lowerHalf.add(sorted.get(i));
        for (int i = Math.round(sorted.size / 2.0F); i < sorted.size; i++)
            upperHalf.add(sorted.get(i));
        for (int i = 0; i < lowerHalf.size; i++) {
            if (isSameCombination(pick.cards, lowerHalf.get(i).cards))
                return false;
        }
        int upperCount = 0;
        int lowerCount = 0;
        // Counts the seat's own matching groups that appear, card for card, in each half.
        for (int i = 0; i < groups[seatIndex].size; i++) {
            if (GoneCard.classify(groups[seatIndex].get(i).cards) == GoneCard.classify(cardsOnTable)
                    && groups[seatIndex].get(i).cards.size == cardsOnTable.size) {
                for (int k = 0; k < upperHalf.size; k++) {
                    if (isSameCombination(groups[seatIndex].get(i).cards, upperHalf.get(k).cards)) {
                        upperCount++;
                        break;
                    }
                }
                for (int k = 0; k < lowerHalf.size; k++) {
                    if (isSameCombination(groups[seatIndex].get(i).cards, lowerHalf.get(k).cards)) {
                        lowerCount++;
                        break;
                    }
                }
            }
        }
        // Example: 3 groups in the upper half and 1 in the lower gives 3 > 2, so the pick is
        // played.
        if (upperCount > lowerCount + 1)
            return false;
        if (upperCount + lowerCount <= 1) {
            if (GoneCard.classify(pick.cards) == EvalueType.PAIR) {
                // For a pair, the single of its first card is tested. For a triple, one card is
                // tested and then two, and a true result from either keeps the pick.
                Array<CardModel> kept = new Array<CardModel>();
                kept.add(pick.cards.get(0));
                if (shouldHoldBackPart(seatIndex, pick, kept, groups))
                    return true;
                return false;
            }
            if (GoneCard.classify(pick.cards) == EvalueType.THREE_OF_KIND) {
                Array<CardModel> kept = new Array<CardModel>();
                kept.add(pick.cards.get(0));
                if (shouldHoldBackPart(seatIndex, pick, kept, groups))
                    return true;
                kept.add(pick.cards.get(1));
                if (shouldHoldBackPart(seatIndex, pick, kept, groups))
                    return true;
            }
            return false;
        }
        return true;
    }

    // Same check as shouldHoldBack, for a hand where the pick is replaced by the kept cards
    boolean shouldHoldBackPart(int seatIndex, GoneCard pick, Array<CardModel> kept, Array<GoneCard>[] groups) {
        // The simulated hand drops the whole pick and then adds back the kept cards.
        Array<CardModel> remaining = new Array<CardModel>();
        for (CardModel it : GameModel.instance.players.get(seatIndex).hand)
            remaining.add(it);
        for (CardModel it : pick.cards)
            remaining.removeValue(it, false);
        for (CardModel it : kept)
            remaining.add(it);
        Array<GoneCard> sameKind = new Array<GoneCard>();
        for (int i = 0; i < 4; i++) {
            // Opponent groups come from the shared groups array, while the seat's own groups are
            // rebuilt from the simulated hand.
            if (seatIndex == i)
                continue;
            for (int k = 0; k < groups[i].size; k++) {
                if (GoneCard.classify(groups[i].get(k).cards) == GoneCard.classify(kept)
                        && groups[i].get(k).cards.size == kept.size)
                    sameKind.add(new GoneCard(groups[i].get(k).cards));
            }
        }
        Array<GoneCard> ownGroups = expandGroups(groupConsecutive(remaining));
        for (int i = 0; i < ownGroups.size; i++) {
            if (GoneCard.classify(ownGroups.get(i).cards) == GoneCard.classify(kept)
                    && ownGroups.get(i).cards.size == kept.size)
                sameKind.add(new GoneCard(ownGroups.get(i).cards));
        }
        Array<GoneCard> sorted = sortGroupsAscending(sameKind);
        Array<GoneCard> lowerHalf = new Array<GoneCard>();
        Array<GoneCard> upperHalf = new Array<GoneCard>();
        for (int i = 0; i < Math.round(sorted.size / 2.0F); i++)
            lowerHalf.add(sorted.get(i));
        for (int i = Math.round(sorted.size / 2.0F); i < sorted.size; i++)
            upperHalf.add(sorted.get(i));
        for (int i = 0; i < lowerHalf.size; i++) {
            if (isSameCombination(pick.cards, lowerHalf.get(i).cards))
                return false;
        }
        int upperCount = 0;
        int lowerCount = 0;
        // The half counts are taken from groups[seatIndex], not from the rebuilt ownGroups.
        for (int i = 0; i < groups[seatIndex].size; i++) {
            if (GoneCard.classify(groups[seatIndex].get(i).cards) == GoneCard.classify(kept)
                    && groups[seatIndex].get(i).cards.size == kept.size) {
                for (int k = 0; k < upperHalf.size; k++) {
                    if (isSameCombination(groups[seatIndex].get(i).cards, upperHalf.get(k).cards)) {
                        upperCount++;
                        break;
                    }
                }
                for (int k = 0; k < lowerHalf.size; k++) {
                    if (isSameCombination(groups[seatIndex].get(i).cards, lowerHalf.get(k).cards)) {
                        lowerCount++;
                        break;
                    }
                }
            }
        }
        if (upperCount > lowerCount + 1)
            return false;
        // Returns true, meaning the pick is kept, when more than one of the seat's matching groups
        // falls in the two halves.
        return upperCount + lowerCount > 1;
    }

    // Returns the group whose last card has the lowest rank
    GoneCard findLowestGroup(Array<GoneCard> a) {
        // Expects a non-empty array, since a.get(0) is read before the loop. Comparing with a
        // strict < keeps the earliest group on a tie.
        GoneCard result = a.get(0);
        int lowestRank = a.get(0).cards.get(a.get(0).cards.size - 1).rank;
        for (int i = 1; i < a.size; i++)
            if (a.get(i).cards.get(a.get(i).cards.size - 1).rank < lowestRank) {
                result = a.get(i);
                lowestRank = a.get(i).cards.get(a.get(i).cards.size - 1).rank;
            }
        return result;
    }

    /**
     * Chooses what to lead with, using the shared lists that classifyGroups fills at the start. In
     * order, it plays the whole hand if it forms one combination, then a tracked group when the
     * untracked cards would form one combination afterwards, then a quad that leaves a rank-15
     * combination. After that it plays the lowest untracked group, and as fallbacks a tracked
     * group or the first group from splitIntoGoneCards.
     */
    GoneCard chooseLeadPlay(int seatIndex) {
        @SuppressWarnings("unchecked")
        Array<GoneCard>[] groups = new Array[4];
        for (int i = 0; i < 4; i++) {
            Array<CardModel> arrayCards = new Array<CardModel>();
            PlayerModel p = GameModel.instance.players.get(i);
            for (CardModel it : p.hand) {
                arrayCards.add(it);
            }
            if (p.state == PlayerModel.PlayerState.DEAD)
                arrayCards.clear();
            Array<GoneCard> arrayga = extractQuads(arrayCards);
            for (GoneCard it : arrayga)
                for (CardModel it2 : it.cards)
                    arrayCards.removeValue(it2, false);
            Array<GoneCard> temp = groupConsecutive(arrayCards);
            Array<GoneCard> arrayFullCm = expandGroups(temp);
            arrayFullCm = addSingletons(arrayCards, arrayFullCm, false);
            for (GoneCard it : arrayga) {
                arrayFullCm.add(new GoneCard(it.cards));
            }
            groups[i] = arrayFullCm;
        }
        classifyGroups(seatIndex, groups);

        PlayerModel p = GameModel.instance.players.get(seatIndex);
        // A hand that classifies as a type (not NULL) is led in full, which finishes the seat's
        // cards.
        if (GoneCard.classify(p.hand) != EvalueType.NULL) {
            Array<CardModel> a = new Array<CardModel>();
            for (CardModel it : p.hand)
                a.add(it);
            return new GoneCard(a);
        }
        Array<CardModel> arrayCm = new Array<CardModel>();
        for (CardModel it : p.hand)
            arrayCm.add(it);
        // Tracked cards are the cards in dominantGroups and contestedDominant. If the rest of the
        // hand forms one combination, a tracked group is led first, with contestedDominant taking
        // priority.
        for (int i = 0; i < dominantGroups.size; i++)
            for (CardModel it : dominantGroups.get(i).cards)
                arrayCm.removeValue(it, false);
        for (int i = 0; i < contestedDominant.size; i++)
            for (CardModel it : contestedDominant.get(i).cards)
                arrayCm.removeValue(it, false);
        if (GoneCard.classify(arrayCm) != EvalueType.NULL) {
            if (contestedDominant.size > 0) {
                return contestedDominant.get(0);
            } else if (dominantGroups.size > 0) {
                return dominantGroups.get(0);
            }
        }
        for (int i = 0; i < groups[seatIndex].size; i++) {
            if (groups[seatIndex].get(i).type == EvalueType.FOUR_OF_KIND) {
                arrayCm = new Array<CardModel>();
                for (CardModel it : p.hand)
                    arrayCm.add(it);
                for (CardModel it : groups[seatIndex].get(i).cards) {
                    arrayCm.removeValue(it, false);
                }
                // A quad is led when the cards left after it classify as a type (not NULL) and the
                // first of them has rank 15.
                if (GoneCard.classify(arrayCm) != EvalueType.NULL
                        && arrayCm.get(0).rank == 15) {
                    return groups[seatIndex].get(i);
                }
            }
        }
        Array<GoneCard> arrayCmToFree = new Array<GoneCard>();
        for (int i = 0; i < safeGroups.size; i++) {
            // Groups that share any card with a tracked group are left out, so the free pool never
            // breaks up a tracked group.
            if (!containsTrackedCard(safeGroups.get(i).cards)) {
                arrayCmToFree.add(new GoneCard(safeGroups.get(i).cards));
            }
        }
        for (int i = 0; i < losingGroups.size; i++) {
            if (!containsTrackedCard(losingGroups.get(i).cards)) {
                arrayCmToFree.add(new GoneCard(losingGroups.get(i).cards));
            }
        }
        for (int i = 0; i < contestedGroups.size; i++) {
            if (!containsTrackedCard(contestedGroups.get(i).cards)) {
                arrayCmToFree.add(new GoneCard(contestedGroups.get(i).cards));
            }
        }
        if (arrayCmToFree.size > 0) {
            // Picks the lowest first-card rank, where <= lets a later group win a tie. Among
            // groups with that rank, the longest one is kept; for example, a single 5 and a
            // straight 5-6-7 give the straight.
            GoneCard thelowestGroup = arrayCmToFree.get(0);
            for (GoneCard it : arrayCmToFree)
                if (it.cards.get(0).rank <= thelowestGroup.cards.get(0).rank) {
                    thelowestGroup = it;
                }
            for (GoneCard it : arrayCmToFree)
                if (it.cards.get(0).rank == thelowestGroup.cards.get(0).rank
                        && it.cards.size > thelowestGroup.cards.size) {
                    thelowestGroup = it;
                }
            return thelowestGroup;
        }
        if (dominantGroups.size > 0)
            return dominantGroups.get(0);
        else if (contestedDominant.size > 0)
            return contestedDominant.get(0);
        else {
            // This is the last resort, used when no classified group is usable.
            Array<GoneCard> res = PlayerModel.splitIntoGoneCards(p.hand);
            if (res.size > 0)
                return res.get(0);
        }
        return null;
    }

    /**
     * Recursively looks for the set of groups inside cards that leaves the fewest cards ungrouped.
     * The number left over is stored in count, and the chosen groups in goneCards. Cards that end
     * up ungrouped are not listed, which is why callers add singles afterwards. For each distinct
     * rank, every group holding that rank is tried, and the search continues on what remains.
     * Example: if a straight leaves one card and a pair leaves two, the straight is kept with
     * count 1.
     */
    CardPile findMinimalSplit(Array<CardModel> cards) {
        CardPile minimal = new CardPile(99);
        // Empty input is the base case of the recursion: nothing is left over.
        if (cards.size <= 0)
            minimal.count = 0;
        for (int i = 0; i < cards.size; i++) {
            CardModel cmFindGroup = cards.get(i);
            // The previous card is only checked for the same rank, so duplicate ranks are skipped
            // only when cards of equal rank sit next to each other.
            if (i > 0 && cmFindGroup.rank == cards.get(i - 1).rank)
                continue;
            Array<GoneCard> foundGroups = findGroupsWithRank(cmFindGroup, cards);
            if (!(foundGroups != null && foundGroups.size > 0)) {
                // When no group holds this rank, the option of leaving every card ungrouped is
                // recorded if it beats the current best.
                if (cards.size < minimal.count) {
                    minimal.count = cards.size;
                }
                continue;
            }
            // If one group uses every card, nothing is left over, and that group is the whole
            // answer.
            if (foundGroups.size == 1 && cards.size == foundGroups.get(0).cards.size) {
                if (minimal.count > 0) {
                    minimal.count = 0;
                    minimal.goneCards.add(foundGroups.get(0));
                }
                continue;
            }

            CardPile minRemain = new CardPile(999);
            for (int j = 0; j < foundGroups.size; j++) {
                GoneCard current = foundGroups.get(j);
                Array<CardModel> remain = new Array<CardModel>();
                for (CardModel it : cards)
                    remain.add(it);
                for (CardModel it : current.cards) {
                    remain.removeValue(it, false);
                }
                CardPile a = findMinimalSplit(remain);

                // The current group is added to the remainder's result only when that branch
                // becomes the best so far.
                if (a.count < minRemain.count) {
                    a.goneCards.add(current);
                    minRemain = a;
                }
            }
            if (minRemain.count < minimal.count) {
                minimal = minRemain;
            }
        }
        return minimal;
    }

    /**
     * Collects candidate straights of every length from cards.size down to 3, then triples and
     * pairs. It keeps only the candidates holding a card of rankCard's rank. Returns null when no
     * candidate of any kind was found, and otherwise a list that may be empty.
     */
    Array<GoneCard> findGroupsWithRank(CardModel rankCard, Array<CardModel> cards) {
        Array<GoneCard> results = new Array<GoneCard>();
        Array<CardModel> copy = new Array<CardModel>();

        // Step 1: Try all straight lengths >= 3, longest first
        Array<CardModel> checkStraight = PlayerModel.findStraight(cards);
        if (checkStraight != null && checkStraight.size > 0) {
            for (int len = cards.size; len >= 3; len--) {
                copy.clear();
                for (CardModel it : cards)
                    copy.add(it);

                // For each length, a straight is found repeatedly. After each find, copy drops
                // every card at or below that straight's first rank, so the next search sees only
                // cards above the previous start.
                while (copy.size >= len) {
                    Array<CardModel> newCards = new Array<CardModel>();
                    Array<CardModel> found = PlayerModel.findStraight(copy);
                    if (found != null && found.size >= len) {
                        for (int i = 0; i < len; i++)
                            newCards.add(found.get(i));
                    } else {
                        break;
                    }
                    while (copy.get(0).rank <= newCards.get(0).rank)
                        copy.removeIndex(0);
                    results.add(new GoneCard(newCards));
                }
            }
        }

        // Step 2: Try triples, then pairs
        copy.clear();
        for (CardModel it : cards)
            copy.add(it);
        // The finder results are read in fixed chunks, three cards per triple and two per pair.
        Array<CardModel> tripleCards = PlayerModel.findTriples(copy);
        if (tripleCards != null && tripleCards.size >= 3)
            for (int i = 0; i < tripleCards.size; i += 3) {
                Array<CardModel> newCards = new Array<CardModel>();
                for (int j = i; j < i + 3; j++) {
                    newCards.add(tripleCards.get(j));
                }
                results.add(new GoneCard(newCards));
            }
        Array<CardModel> pairs = PlayerModel.findPairs(copy);
        if (pairs != null && pairs.size >= 2)
            for (int i = 0; i < pairs.size; i += 2) {
                Array<CardModel> newCards = new Array<CardModel>();
                for (int j = i; j < i + 2; j++) {
                    newCards.add(pairs.get(j));
                }
                results.add(new GoneCard(newCards));
            }

        if (results.size <= 0)
            return null;
        else {
            Array<GoneCard> temp = new Array<GoneCard>();
            for (GoneCard gg : results)
                for (CardModel c2 : gg.cards)
                    if (rankCard.rank == c2.rank) {
                        temp.add(gg);
                        break;
                    }
            return temp;
        }
    }

    /**
     * Changes the given array in place and returns it. A pair or triple adds a single of its first
     * card. A straight adds every contiguous sub-run of length 3 up to its length minus one; for
     * example, a 5-card straight adds three 3-card runs and two 4-card runs. groups.size is
     * re-read on each pass, so appended entries are visited too.
     */
    Array<GoneCard> addSubGroups(Array<GoneCard> groups) {
        for (int i = 0; i < groups.size; i++) {
            if (groups.get(i).type == EvalueType.PAIR) {
                Array<CardModel> a = new Array<CardModel>();
                a.add(groups.get(i).cards.get(0));
                groups.add(new GoneCard(a));
            } else if (groups.get(i).type == EvalueType.THREE_OF_KIND) {
                Array<CardModel> a = new Array<CardModel>();
                a.add(groups.get(i).cards.get(0));
                groups.add(new GoneCard(a));
            } else if (groups.get(i).type == EvalueType.STRAINGHT) {
                for (int sublength = 3; sublength < groups.get(i).cards.size; sublength++) {
                    for (int startIndex = 0; startIndex < groups.get(i).cards.size + 1
                            - sublength; startIndex++) {
                        Array<CardModel> a = new Array<CardModel>();
                        for (int ik = startIndex; ik < startIndex + sublength; ik++) {
                            a.add(groups.get(i).cards.get(ik));
                        }
                        groups.add(new GoneCard(a));
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Appends a single-card group to groups for each card not yet covered, changing groups in
     * place. With fullDetect true, every card becomes a single. Otherwise each grouped card marks
     * one unmarked card of the same rank, ignoring suit. Example: hand 7,7,7 with a pair of 7s
     * gives one single 7.
     */
    Array<GoneCard> addSingletons(Array<CardModel> cards, Array<GoneCard> groups, boolean fullDetect) {
        // An array keep 0 and 1
        Array<CardModel> copy = new Array<CardModel>();
        for (CardModel it : cards)
            copy.add(it);
        int[] checker = new int[copy.size];
        for (int i = 0; i < copy.size; i++)
            checker[i] = 0;
        if (!fullDetect) {
            // Label the cards already in groups
            for (int i = 0; i < groups.size; i++)
                for (CardModel it : groups.get(i).cards) { // Go through all
                    // combines and cards
                    for (int k = 0; k < copy.size; k++)
                        // Match by rank only, the suit is not checked
                        if (it.rank == copy.get(k).rank && checker[k] == 0) {
                            checker[k] = 1;
                            break;
                        }
                }
        }
        Array<CardModel> arrayNotIncluded = new Array<CardModel>();
        // Add not-included cards
        for (int i = 0; i < copy.size; i++)
            if (checker[i] == 0) {
                arrayNotIncluded.add(copy.get(i));
            }
        for (CardModel it : arrayNotIncluded) {
            Array<CardModel> a = new Array<CardModel>();
            a.add(it);
            groups.add(new GoneCard(a));
        }
        return groups;
    }

    // Adds splits of pairs, triples and long straights whose parts are all unbeatable
    Array<GoneCard> addSplitGroups(int seatIndex, Array<GoneCard>[] groups) {
        Array<GoneCard> splits = new Array<GoneCard>();
        // Splits are collected in their own array and appended only after the loop, so newly added
        // splits are not split again.
        for (int i = 0; i < groups[seatIndex].size; i++) {
            boolean allUnbeatable = true;
            switch (GoneCard.classify(groups[seatIndex].get(i).cards)) {
                case PAIR:
                    for (int k = 0; k < 2; k++) {
                        Array<CardModel> a = new Array<CardModel>();
                        a.add(groups[seatIndex].get(i).cards.get(k));
                        if (!isUnbeatable(seatIndex, a, groups, false))
                            allUnbeatable = false;
                    }
                    if (allUnbeatable) {
                        for (int k = 0; k < 2; k++) {
                            Array<CardModel> a = new Array<CardModel>();
                            a.add(groups[seatIndex].get(i).cards.get(k));
                            splits.add(new GoneCard(a));
                        }
                    }
                    break;
                case THREE_OF_KIND:
                    for (int k = 0; k < 3; k++) {
                        Array<CardModel> a = new Array<CardModel>();
                        a.add(groups[seatIndex].get(i).cards.get(k));
                        if (!isUnbeatable(seatIndex, a, groups, false))
                            allUnbeatable = false;
                    }
                    if (allUnbeatable) {
                        for (int k = 0; k < 3; k++) {
                            Array<CardModel> a = new Array<CardModel>();
                            a.add(groups[seatIndex].get(i).cards.get(k));
                            splits.add(new GoneCard(a));
                        }
                    }
                    // Each one-card-plus-two-card split of a triple is added when both of its
                    // parts are unbeatable.
                    for (int k = 0; k < 3; k++) {
                        Array<CardModel> single = new Array<CardModel>();
                        Array<CardModel> rest = new Array<CardModel>();
                        for (int m = 0; m < 3; m++) {
                            if (m == k)
                                single.add(groups[seatIndex].get(i).cards.get(m));
                            else
                                rest.add(groups[seatIndex].get(i).cards.get(m));
                        }
                        if (isUnbeatable(seatIndex, single, groups, false)
                                && isUnbeatable(seatIndex, rest, groups, false)) {
                            splits.add(new GoneCard(single));
                            splits.add(new GoneCard(rest));
                        }
                    }
                    break;
                case STRAINGHT:
                    // Only straights of 6 or more cards are split, into a head and a tail of at
                    // least 3 cards each. Example: 7 cards give the splits 3+4 and 4+3.
                    if (groups[seatIndex].get(i).cards.size >= 6) {
                        for (int splitEnd = 2; splitEnd < groups[seatIndex].get(i).cards.size - 3; splitEnd++) {
                            Array<CardModel> head = new Array<CardModel>();
                            Array<CardModel> tail = new Array<CardModel>();
                            for (int k = 0; k < groups[seatIndex].get(i).cards.size; k++) {
                                if (k <= splitEnd)
                                    head.add(groups[seatIndex].get(i).cards.get(k));
                                else
                                    tail.add(groups[seatIndex].get(i).cards.get(k));
                            }
                            if (isUnbeatable(seatIndex, head, groups, false)
                                    && isUnbeatable(seatIndex, tail, groups, false)) {
                                splits.add(new GoneCard(head));
                                splits.add(new GoneCard(tail));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i < splits.size; i++)
            groups[seatIndex].add(splits.get(i));
        return groups[seatIndex];
    }

    /**
     * Does not change its input. Callers remove the returned cards from their own copies, and each
     * group holds four consecutive cards of the finder's result.
     */
    Array<GoneCard> extractQuads(Array<CardModel> cards) {
        Array<GoneCard> quads = new Array<GoneCard>();
        Array<CardModel> copy = new Array<CardModel>();
        for (CardModel it : cards)
            copy.add(it);
        if (copy.size >= 4) {
            Array<CardModel> fourCards = PlayerModel.findFourOfAKinds(copy);
            if (fourCards != null && fourCards.size > 0) {
                for (int i = 0; i < fourCards.size; i += 4) {
                    Array<CardModel> a = new Array<CardModel>();
                    a.add(fourCards.get(i));
                    a.add(fourCards.get(i + 1));
                    a.add(fourCards.get(i + 2));
                    a.add(fourCards.get(i + 3));
                    quads.add(new GoneCard(a));
                }
                for (CardModel it : fourCards)
                    copy.removeValue(it, false);
            }
        }
        return quads;
    }

    /**
     * Only the groups findMinimalSplit chose are kept, so cards it left ungrouped disappear from
     * the result.
     */
    Array<GoneCard> expandGroups(Array<GoneCard> groups) {
        Array<GoneCard> result = new Array<GoneCard>();
        for (GoneCard gc : groups)
            for (GoneCard it : findMinimalSplit(gc.cards).goneCards)
                result.add(it);
        return result;
    }

    /**
     * Works on a sorted copy. A card joins the current run if it has the same rank as the last
     * card or is one rank above it, but a card of rank 15 never joins by being one above. Example:
     * ranks 3,3,4,6,14,15 give [3,3,4], [6], [14], [15].
     */
    Array<GoneCard> groupConsecutive(Array<CardModel> cards) {
        Array<CardModel> copy = new Array<CardModel>();
        for (CardModel it : cards)
            copy.add(it);
        GameModel.sortAscending(copy);
        Array<GoneCard> result = new Array<GoneCard>();
        while (copy.size > 0) {
            Array<CardModel> run = new Array<CardModel>();
            run.add(copy.get(0));
            copy.removeIndex(0);
            // Same rank or the next rank joins the run; 2s never extend it
            while (copy.size > 0 && (copy.get(0).rank == run.get(run.size - 1).rank
                    || copy.get(0).rank == run.get(run.size - 1).rank + 1
                    && copy.get(0).rank != 15)) {
                run.add(copy.get(0));
                copy.removeIndex(0);
            }
            result.add(new GoneCard(run));
        }
        return result;
    }

    /**
     * Repeatedly moves every group with the lowest first-card rank into the result, keeping their
     * order. The input array ends up empty.
     */
    Array<GoneCard> sortGroupsByRank(Array<GoneCard> groups) {
        Array<GoneCard> returnJustGoneCard = new Array<GoneCard>();
        while (groups.size > 0) {
            int lowestRank = groups.get(0).cards.get(0).rank;
            for (GoneCard gc : groups)
                if (lowestRank >= gc.cards.get(0).rank) {
                    lowestRank = gc.cards.get(0).rank;
                }
            for (GoneCard gc : groups)
                if (gc.cards.get(0).rank == lowestRank) {
                    returnJustGoneCard.add(gc);
                }
            for (GoneCard gc : returnJustGoneCard) {
                groups.removeValue(gc, false);
            }
        }
        return returnJustGoneCard;
    }

    /**
     * Selection sort by last-card rank using findLowestGroup. The input array ends up empty.
     */
    Array<GoneCard> sortGroupsAscending(Array<GoneCard> groups) {
        Array<GoneCard> ret = new Array<GoneCard>();
        while (groups.size > 0) {
            GoneCard thelowestGroup = findLowestGroup(groups);
            groups.removeValue(thelowestGroup, false);
            ret.add(thelowestGroup);
        }
        return ret;
    }

    /**
     * Rebuilds the runs of cmCards on each call and returns the run holding a card with the same
     * rank and suit. Returns null when none matches.
     */
    GoneCard findGroupContaining(Array<CardModel> cmCards, CardModel card) {
        Array<GoneCard> runs = groupConsecutive(cmCards);
        for (GoneCard gc : runs) {
            for (CardModel cm : gc.cards) {
                if (card.rank * 4 + card.suit.ordinal() == cm.rank * 4
                        + cm.suit.ordinal())
                    return gc;
            }
        }
        return null;

    }
}
