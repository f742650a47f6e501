/*
 * Models one seat at the card table: its hand, its money and points, the protect state taken when
 * the hand falls to one card, and the listeners through which the view hears about each change.
 * Static finders sort a card array in place and pull out four-of-a-kinds, triples, pairs,
 * straights and runs of consecutive pairs. getAnTrangType, getLeftoverCards and splitIntoGoneCards
 * build on those finders. A computer turn enters through autoPlay and ends in playCards or
 * forfeitTurn. playCards moves cards from the hand into GameModel's table lists and, when the hand
 * empties, sets the win type that getScore later reads. saveHoldState and restoreState keep the
 * hand and protect state in PrefStore under keys suffixed with the seat number.
 */
package gameLogic.model;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import gameLogic.ai.CardPlayAdvisor;
import cards.RoomGenerator;
import gameGDX.GAudio;
import gameLogic.view.GameTable;
import graphics.ActionRunner;
import graphics.PrefStore;
import player.PlayerSettings;
import game.ui.UiRoot;
import widgets.ListCodec;

public class PlayerModel {
    public type_hang hangType;
    public GameModel gameModel;
    public Array<CardModel> hand;
    /**
     * Set, not accumulated, by addPoints: each call overwrites it with that call's amount.
     */
    public int points;
    /**
     * True once winRound has run; reset clears it.
     */
    public boolean wonInstantly;
    public PlayerState state;
    /**
     * Seat 0 is handled apart: its money lives in PlayerSettings, and restoreState locks and
     * selects its cards. PrefStore keys end with this number, and wrapSeat(seat + 1) or
     * wrapSeat(seat - 1) finds the neighbouring seats.
     */
    public int seat;
    /**
     * The last card left when a play brings the hand down to one card, or the one restored from
     * PrefStore. Non-null marks the seat as protected, which autoPlay on the previous seat and
     * finishNormalWin check.
     */
    CardModel protectCard;
    /**
     * The table cards at the moment protect was taken, stored as given by setProtectedCards.
     */
    public Array<CardModel> cardsBeforeProtect;
    /**
     * Holds money for seats other than 0, yet addPoints and addPointsAndRefresh write
     * profile.money for every seat, so it must be set before either is called.
     */
    public RoomGenerator profile;
    PlayListener playListener;
    ProtectListener protectListener;
    EndListener endListener;
    WinListener winListener;
    GainListener gainListener;
    LossListener lossListener;
    SkipListener skipListener;
    PassiveListener passiveListener;
    AfterPlayListener afterPlayListener;
    HandChangeListener handChangeListener;
    ClearListener clearListener;
    ChangeListener changeListener;
    ScoreListener scoreListener;
    HandSizeListener handSizeListener;
    HoldCountListener holdCountListener;
    TurnListener turnListener;
    CardCountListener cardCountListener;
    CardsLeftListener cardsLeftListener;
    TurnEndListener turnEndListener;
    EventMarker eventMarker;
    /**
     * Picks computer moves in autoPlay: the bao sam answer, the reply to a protected next seat,
     * and the ordinary move.
     */
    CardPlayAdvisor advisor;

    /**
     * Starts in PLAYING with an empty hand; seat stays 0 and profile stays null until the caller
     * sets them.
     */
    public PlayerModel(GameModel gameModel) {
        this.wonInstantly = false;
        this.hand = new Array<>();
        this.gameModel = gameModel;
        this.state = PlayerState.PLAYING;
        this.advisor = new CardPlayAdvisor();
    }

    public static LOAIANTRANG getAnTrangType(Array<CardModel> cards) {
        // Hands under ten cards never qualify, whatever their shape.
        if (cards.size < 10)
            return LOAIANTRANG.NULL;
        // Works on a copy because the finders below sort their argument in place, so the caller's
        // hand order is left alone.
        Array<CardModel> sorted = new Array<CardModel>();
        sorted.addAll(cards);
        GameModel.sortAscending(sorted);
        // Checks run from the highest LOAIANTRANG ordinal down to the lowest, so when a hand fits
        // several types the one isHigherType ranks highest is returned.
        if (GameModel.isStraight(sorted))
            return LOAIANTRANG.SANHRONG;
        Array<CardModel> temp = findFourOfAKinds(sorted);
        // findFourOfAKinds lists quads in ascending rank, so its last entry belongs to the highest
        // quad; the test asks that this quad be of rank 15.
        if (temp.size >= 4 && temp.get(temp.size - 1).rank == 15)
            return LOAIANTRANG.TUQUY2;
        if (allSameColor(sorted))
            return LOAIANTRANG.CUNGMAU;
        temp = findPairs(sorted);
        // Ten paired cards means five pairs; findPairs gives null only for fewer than two cards,
        // which the size check above already rules out.
        if (temp != null && temp.size == 10)
            return LOAIANTRANG.NAMDOI;
        temp = findTriples(sorted);
        // Nine cards from findTriples means three separate triples.
        if (temp != null && temp.size == 9)
            return LOAIANTRANG.BAXAM;
        return LOAIANTRANG.NULL;
    }

    /**
     * Splits suit ordinals into the groups {0,1} and {2,3}; the first card picks the group and
     * every other card must fall in it. Expects at least one card, since index 0 is read.
     */
    static boolean allSameColor(Array<CardModel> sortedCards) {
        CardModel firstCard = sortedCards.get(0);
        Array<Integer> valid = new Array<Integer>();
        if (firstCard.suit.ordinal() <= 1) {
            valid.add(0);
            valid.add(1);
        } else {
            valid.add(2);
            valid.add(3);
        }
        for (int i = 1; i < sortedCards.size; i++) {
            // contains with identity false compares by equals, so boxed ordinals match by value.
            if (!valid.contains(sortedCards.get(i).suit.ordinal(), false))
                return false;
        }
        return true;
    }

    /**
     * Sorts the argument in place; a card and the card three places after it sharing a rank proves
     * all four between them share it. Quads are emitted as i, i+3, i+2, i+1, so each group of four
     * entries is one quad. Example: ranks 3,5,5,5,5,9 give the four 5s. Returns an empty array,
     * never null.
     */
    public static Array<CardModel> findFourOfAKinds(Array<CardModel> cards) {
        GameModel.sortAscending(cards);
        Array<CardModel> found = new Array<CardModel>();
        int size = cards.size;
        if (size < 4)
            return found;
        for (int i = 0; i < size - 3; i++) {
            CardModel checkCard = cards.get(i);
            CardModel targetCard = cards.get(i + 3);
            if (targetCard.rank == checkCard.rank) {
                found.add(checkCard);
                found.add(targetCard);
                found.add(cards.get(i + 2));
                found.add(cards.get(i + 1));
                // with the loop step, continues after the four cards
                i += 3;
            }
        }
        return found;
    }

    /**
     * Sorts the argument in place, then strips groups from a copy in a fixed order and returns the
     * cards that fit no group. Example: 3,4,5,7,7,9 loses the straight 3-4-5, then the pair of 7s,
     * leaving 9.
     */
    public static Array<CardModel> getLeftoverCards(Array<CardModel> cards) {
        GameModel.sortAscending(cards);
        Array<CardModel> temp = new Array<CardModel>();
        Array<CardModel> remaining = new Array<CardModel>();
        for (CardModel card : cards)
            remaining.add(card);

        // Remove consecutive pairs
        if (remaining.size >= 6) {
            temp = findConsecutivePairs(remaining);
            if (temp != null && temp.size > 0) {
                for (CardModel card : temp) {
                    // removeValue with identity false removes the first entry equal to the card.
                    remaining.removeValue(card, false);
                }
            }
        }

        // Remove four-of-a-kinds
        if (remaining.size >= 4) {
            temp = findFourOfAKinds(remaining);
            if (temp != null && temp.size > 0) {
                for (CardModel card : temp) {
                    remaining.removeValue(card, false);
                }
            }
        }

        // Remove triples
        if (remaining.size > 3) {
            // This step needs more than three cards, as does the straight step, so a trailing
            // 8,8,8 reaches the pair step, which takes two of the 8s and leaves one.
            temp = findTriples(remaining);
            if (temp != null && temp.size > 0) {
                for (CardModel card : temp) {
                    remaining.removeValue(card, false);
                }
            }
        }

        // Remove straights
        if (remaining.size > 3) {
            temp = findStraight(remaining);
            // Each pass takes the lowest straight findStraight finds and removes it, repeating
            // until no run of three is left.
            while (temp != null) {
                for (CardModel card : temp) {
                    remaining.removeValue(card, false);
                }
                temp = findStraight(remaining);
            }
            if (temp != null)
                temp.clear();
        }

        // Remove pairs (but not 2s)
        if (remaining.size > 2) {
            // Pairs of rank 15 stay in the result, so a pair of 15s comes back as two leftover
            // cards.
            temp = findPairs(remaining);
            if (temp != null) {
                for (CardModel card : temp) {
                    if (card.rank != 15) // Keep 2s
                        remaining.removeValue(card, false);
                }
                temp.clear();
            }
        }

        return remaining;
    }

    /**
     * Returns null for fewer than two cards but an empty array when no pair exists. After sorting,
     * a card's partner is the next card of equal rank. A card with no later partner is added and
     * then taken out again by removeValue. Examples: 5,5,5,5 gives two pairs; 5,5,5 gives one.
     */
    public static Array<CardModel> findPairs(Array<CardModel> cards) {
        GameModel.sortAscending(cards);
        int n = cards.size;
        Array<CardModel> result = new Array<CardModel>();

        if (n < 2) {
            return null;
        }

        int skipUntil = 0; // Index until which pairs are already processed
        for (int i = 0; i < n - 1; i++) {
            if (i < skipUntil)
                continue;
            boolean pairFound = false;

            result.add(cards.get(i));
            int currentRank = cards.get(i).rank;

            for (int j = i + 1; j < n; j++) {
                if (cards.get(j).rank == currentRank) {
                    result.add(cards.get(j));
                    pairFound = true;
                    // With another card of this rank after the partner, skipUntil jumps past the
                    // partner so the next pass starts at that third card, which can then pair with
                    // a fourth.
                    if (j < n - 1 && cards.get(j + 1).rank == currentRank) {
                        skipUntil = j + 1;
                    } else {
                        skipUntil = j;
                    }
                    break;
                }
            }

            if (!pairFound) {
                result.removeValue(cards.get(i), false);
            }
        }

        return result;
    }

    // Hàm tìm sảnh trong bộ bài
    public static Array<CardModel> findStraight(Array<CardModel> sortedCards) {
        // Sorts the argument in place. Each start index chains forward to the next card exactly
        // one rank higher, so the first start reaching three ranks returns its whole run. Example:
        // 3,4,4,5,7 gives 3,4,5.
        GameModel.sortAscending(sortedCards);

        int size = sortedCards.size;

        // Nếu bộ bài có ít hơn 3 lá thì không thể có sảnh
        if (size < 3)
            return null;
        // Duyệt qua bộ bài để tìm các đoạn có ít nhất 3 bộ bài liên tiếp không trùng
        // rank
        Array<CardModel> result = new Array<CardModel>();
        for (int i = 0; i < size; i++) {
            result.add(sortedCards.get(i));
            int currentRank = sortedCards.get(i).rank;
            for (int j = i + 1; j < size; j++) {
                CardModel nextCard = sortedCards.get(j);
                // Rank 15 never joins a run, even when it is one above the current rank.
                if (nextCard.rank != 15 && nextCard.rank == currentRank + 1) {
                    result.add(nextCard);
                    currentRank = nextCard.rank;

                } else if (nextCard.rank != currentRank) {
                    break;
                }
            }
            if (result.size >= 3) {
                return result;
            }
            result.clear();
        }
        return null;
    }

    /**
     * Compares declaration order in LOAIANTRANG, so a later constant outranks an earlier one;
     * equal types give false.
     */
    public static boolean isHigherType(LOAIANTRANG type, LOAIANTRANG otherType) {
        return type.ordinal() > otherType.ordinal();
    }

    /**
     * Sorts the argument in place and returns the first run of at least three pairs of consecutive
     * ranks, two cards per rank, or null if none. A first pass counts pairs from a start index and
     * a second collects the cards. Example: 3,3,3,4,4,5,5,9 counts three pairs and returns
     * 3,3,4,4,5,5, leaving out the third 3 and the 9.
     */
    public static Array<CardModel> findConsecutivePairs(Array<CardModel> cards) {
        GameModel.sortAscending(cards);
        Array<CardModel> result = new Array<CardModel>();
        int end = cards.size;

        int scanEnd = 0;
        int nextCount;
        int consecutivePairs;

        int currentRank;
        // A run of three pairs needs six cards, so a start index must leave at least six.
        // scanEnd tracks where the last scan stopped, and later start indices below it are
        // skipped.
        for (int index = 0; index < end - 5; index++) {
            if (index < scanEnd)
                continue;

            consecutivePairs = 0;
            nextCount = 0;
            scanEnd = index;

            currentRank = cards.get(index).rank;

            boolean endLoop = false;
            for (int i = scanEnd; endLoop == false && i < end; i++) {
                int nextRank = cards.get(i).rank;
                if (nextRank == currentRank) {
                    nextCount++;
                    if (nextCount == 2) {
                        consecutivePairs++;
                    }
                } else if (nextCount < 2 || nextRank == 15
                        || nextRank - currentRank != 1) {
                    // A run ends when the current rank has fewer than two cards, the next rank is
                    // 15, or ranks skip a value; otherwise counting moves on to the next rank with
                    // one card seen.
                    endLoop = true;
                } else {
                    currentRank = nextRank;
                    nextCount = 1;
                }
                scanEnd = i;
            }
            // Two pairs or fewer are not a run; scanEnd now makes the outer loop resume where this
            // scan stopped.
            if (consecutivePairs <= 2) {
                continue;
            }
            result = new Array<CardModel>();
            currentRank = cards.get(index).rank;
            int taken = 0;
            nextCount = 0;
            for (int i = index; i < end; i++) {
                CardModel card = cards.get(i);
                if (card.rank == currentRank) {
                    nextCount++;
                    // At most two cards of each rank are taken, so a triple gives one pair.
                    if (nextCount < 3) {
                        result.add(card);
                        taken++;
                    }
                } else {
                    if (nextCount < 2) {
                        return result;
                    }
                    // taken caps the result at two cards for each pair counted in the first pass.
                    if (card.rank == 15 || card.rank - currentRank != 1
                            || taken >= consecutivePairs * 2) {
                        break;
                    }
                    result.add(card);
                    taken++;
                    currentRank = card.rank;
                    nextCount = 1;
                }
            }
            return result;
        }

        return null;
    }

    /**
     * Sorts in place; a card equal in rank to the card two places on proves three in a row.
     * Entries come in threes, each one triple. A four-of-a-kind gives one triple, its fourth card
     * skipped as the index jumps past. Returns an empty array, never null.
     */
    public static Array<CardModel> findTriples(Array<CardModel> cards) {
        GameModel.sortAscending(cards);

        Array<CardModel> found = new Array<CardModel>();

        int size = cards.size;

        if (size < 3)
            return found;
        for (int i = 0; i < size - 2; i++) {
            CardModel checkCard = cards.get(i);
            CardModel thirdCard = cards.get(i + 2);
            if (thirdCard.rank == checkCard.rank) {
                found.add(checkCard);
                found.add(cards.get(i + 1));
                found.add(thirdCard);
                // with the loop step, continues after the triple
                i += 2;
            }
        }
        return found;

    }

    /**
     * Sends each card its current index in hand through fireValue.
     */
    public void reindexCards() {
        for (int i = 0; i < this.hand.size; ++i)
            this.hand.get(i).fireValue(i);
    }

    /**
     * After appending, resets the hold count to 0, sends fireTurn(this, 0) to every card in hand
     * and reports the new hand size.
     */
    public void addCard(CardModel card) {
        hand.add(card);
        this.notifyHoldCount(0);
        for (CardModel handCard : hand)
            handCard.fireTurn(this, 0);
        this.notifyHandSize(this.hand.size);
    }

    public void setTurnEndListener(TurnEndListener listener) {
        this.turnEndListener = listener;
    }

    public void setGainListener(GainListener listener) {
        this.gainListener = listener;
    }

    public void setSkipListener(SkipListener listener) {
        this.skipListener = listener;
    }

    public void setPassiveListener(PassiveListener listener) {
        this.passiveListener = listener;
    }

    public void setAfterPlayListener(AfterPlayListener listener) {
        this.afterPlayListener = listener;
    }

    public void setHandChangeListener(HandChangeListener listener) {
        this.handChangeListener = listener;
    }

    public void setClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setScoreListener(ScoreListener listener) {
        this.scoreListener = listener;
    }

    public void setHandSizeListener(HandSizeListener listener) {
        this.handSizeListener = listener;
    }

    public void setLossListener(LossListener listener) {
        this.lossListener = listener;
    }

    public void setCardCountListener(CardCountListener listener) {
        this.cardCountListener = listener;
    }

    public void setCardsLeftListener(CardsLeftListener listener) {
        this.cardsLeftListener = listener;
    }

    public void setWinListener(WinListener listener) {
        this.winListener = listener;
    }

    public void setHoldCountListener(HoldCountListener listener) {
        this.holdCountListener = listener;
    }

    public void setTurnListener(TurnListener listener) {
        this.turnListener = listener;
    }

    public void setEventMarker(EventMarker marker) {
        this.eventMarker = marker;
    }

    /**
     * Keeps the given array itself as cardsBeforeProtect, so later changes by the caller would
     * show here; playCards passes a fresh copy. The play listener fires on every call.
     */
    public void setProtectedCards(CardModel notifyCard, Array<CardModel> cards) {
        this.cardsBeforeProtect = cards;
        this.protectCard = notifyCard;
        if (this.playListener != null) {
            this.playListener.onPlay();
        }
    }

    /**
     * Writes the hand, the protect card and the cards before protect under three seat-suffixed
     * PrefStore keys. Each card becomes ",rank|suitOrdinal", so rank 3 suit 0 plus rank 15 suit 2
     * is stored as ",3|0,15|2". Missing protect data is stored as an empty string, which
     * restoreState reads as no protect. Key names must match restoreState's.
     */
    public void saveHoldState() {
        String data = "";
        for (CardModel card : this.hand) {
            data += ("," + card.rank) + "|" + card.suit.ordinal();
        }
        PrefStore.putString("ListHoldPlayer" + this.seat, data);
        if (this.protectCard != null)
            PrefStore.putString("CardBaoVePlayer" + this.seat, "," + this.protectCard.rank + "|" + this.protectCard.suit.ordinal());
        else
            PrefStore.putString("CardBaoVePlayer" + this.seat, "");
        if (this.cardsBeforeProtect != null) {
            String beforeData = "";
            for (CardModel card : this.cardsBeforeProtect) {
                beforeData += ("," + card.rank) + "|" + card.suit.ordinal();
            }
            PrefStore.putString("ListCardTruocKhiBaoVePlayer" + this.seat, beforeData);
        } else {
            PrefStore.putString("ListCardTruocKhiBaoVePlayer" + this.seat, "");
        }
    }

    /**
     * Reads back the keys saveHoldState writes, parsing each with ListCodec.parseCards. Protect is
     * restored only when the before-protect list parses to at least one card, and then the protect
     * key must hold a card, since index 0 is read.
     */
    public void restoreState() {
        String holdData = PrefStore.getString("ListHoldPlayer" + this.seat, "");
        ListCodec.parseCards(holdData, this.hand);

        String beforeData = PrefStore.getString("ListCardTruocKhiBaoVePlayer" + this.seat, "");
        if (!beforeData.isEmpty()) {
            Array<CardModel> beforeCards = new Array<>();
            ListCodec.parseCards(beforeData, beforeCards);
            // The saved protect card comes back, also when that last card has since been played.
            // setProtectedCards also fires the play listener during restore.
            Array<CardModel> protectCards = new Array<>();
            ListCodec.parseCards(PrefStore.getString("CardBaoVePlayer" + this.seat, ""), protectCards);
            if (beforeCards.size > 0)
                this.setProtectedCards(protectCards.get(0), beforeCards);
        }
        // Refreshes hold and card counts and the hand size so the view matches the restored hand.
        this.refreshHoldState();
        this.notifyHandSize(this.hand.size);
        // Seat 0's cards get fireLock(true) and fireSelect(true), the select call also used by
        // resetCardSelection.
        if (this.seat == 0) {
            for (CardModel card : this.hand) {
                card.fireLock(true);
                card.fireSelect(true);
            }
        }
    }

    public void resetCardSelection() {
        for (int i = 0; i < this.hand.size; ++i)
            this.hand.get(i).fireSelect(true);
    }

    /**
     * Overwrites points, then adds amount to the seat's money: seat 0 through PlayerSettings, read
     * back after writing, others from profile.money. The gain listener fires before profile.money
     * is updated, so onGain still sees the old value there. Example: a seat other than 0 with 100
     * and amount -30 ends at 70.
     */
    public void addPoints(int amount) {
        this.points = amount;

        long newBalance;
        if (this.seat != 0) {
            newBalance = this.profile.money + amount;
        } else {
            PlayerSettings.setMoney(PlayerSettings.getMoney() + amount);
            newBalance = PlayerSettings.getMoney();
        }
        if (this.gainListener != null) {
            this.gainListener.onGain(amount);
        }
        this.profile.money = newBalance;

        this.notifyChange();
    }

    /**
     * Same balance update as addPoints but leaves points alone and skips the gain listener;
     * GameTable's player flags are reset before profile.money is written, and the change listener
     * fires last.
     */
    public void addPointsAndRefresh(int amount) {
        long newBalance;
        if (this.seat != 0) {
            newBalance = this.profile.money + amount;
        } else {
            PlayerSettings.setMoney(PlayerSettings.getMoney() + amount);
            newBalance = PlayerSettings.getMoney();
        }
        GameTable.instance.resetPlayerFlags();
        this.profile.money = newBalance;

        this.notifyChange();
    }

    /**
     * Sets lastTurnId first. In the opening round only the bao sam decision is made. Against
     * another player's bao sam, this player must beat the table or pass. If the next seat holds a
     * protect card, the advisor chooses the reply.
     */
    public void autoPlay() {
        // Recorded before any branch, including the early opening-round return.
        this.gameModel.lastTurnId = this.seat;
        // In the opening round the advisor's yes or no goes straight to handleTurnOutcome and no
        // cards are played.
        if (this.gameModel.isOpeningRound()) {
            handleTurnOutcome(advisor.isHandPlayable(this.seat));
            return;
        }
        PlayerModel nextPlayer = this.gameModel.players.get(GameModel.wrapSeat(this.seat + 1));
        PlayerModel baoSamPlayer = this.gameModel.baoSamPlayer;
        // Checked before the next seat's protect card, so while bao sam stands the protect reply
        // never applies; null from suggestPlay means nothing in hand beats the table.
        if (baoSamPlayer != null && baoSamPlayer.seat != this.seat) {
            Array<CardModel> cards = this.gameModel.suggestPlay(this.hand, this.gameModel.lastPlayedCards);
            if (cards == null) {
                this.forfeitTurn();
            } else {
                this.playCards(cards);
            }
        } else if (nextPlayer.protectCard != null) {
            // An empty array from the advisor counts as a pass, like null.
            Array<CardModel> replyCards = advisor.suggestCards(this.seat, nextPlayer);
            if (replyCards == null || replyCards.size == 0) {
                this.forfeitTurn();
            } else {
                this.playCards(replyCards);
            }
        } else {

            // Only this ordinary branch goes through scheduleAutoPlay's random delay; the other
            // branches play or pass at once.
            scheduleAutoPlay(advisor.chooseMove(this.seat));
        }
    }

    public void setOnEndListener(EndListener listener) {
        this.endListener = listener;
    }

    public void setOnProtectListener(ProtectListener listener) {
        this.protectListener = listener;
    }

    public void setOnPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Runs half a second after winRound through the seat layer; refreshes hold and cards-left
     * counts, then fires the end listener.
     */
    private void finishAfterWin() {
        refreshHand();
        if (this.endListener != null) {
            this.endListener.onEnd();
        }
    }

    /**
     * played keeps the caller's order, since cards itself is sorted in place further down.
     */
    public void playCards(Array<CardModel> cards) {
        Array<CardModel> played = new Array<CardModel>();
        played.addAll(cards);
        GAudio.playCardSound();
        // The previous table cards are cleared and hidden before lastPlayedCards is replaced.
        // playedCards keeps every card played.
        for (CardModel tableCard : this.gameModel.lastPlayedCards)
            tableCard.fireClear();

        this.gameModel.playedCards.addAll(cards);

        for (CardModel tableCard : this.gameModel.lastPlayedCards)
            tableCard.fireHide();

        this.notifyHandChange();
        this.gameModel.lastPlayedCards.clear();
        // lastPlayedCards takes the cards in the order given; the sort below reorders only the
        // cards array, which also drives the removal loop.
        this.gameModel.lastPlayedCards.addAll(cards);
        // A straight holding exactly one rank-15 card is ordered by sortByPlayOrder; anything else
        // is sorted ascending.
        if (GameModel.classifyCards(cards) == GameModel.TypeListCard.SANH && GameModel.countRank(15, cards) == 1)
            GameModel.sortByPlayOrder(cards);
        else
            GameModel.sortAscending(cards);
        this.gameModel.addGoneCards(this.gameModel.lastPlayedCards);
        for (CardModel card : cards) {
            card.fireLock(true);
            card.fireDone();
            this.hand.removeValue(card, false);
        }
        if (this.hand.size == 0) {
            // An emptied hand moves this player out of activePlayers and passedPlayers into
            // finishedPlayers before any win handling.
            this.gameModel.activePlayers.removeValue(this, false);
            this.gameModel.passedPlayers.removeValue(this, false);
            this.gameModel.finishedPlayers.add(this);
        }
        this.refreshHoldState();
        this.notifyClear();

        // Any play by a seat other than the bao sam declarer ends the round: the declarer is
        // marked DENLANG, this seat joins winners, the table is cleared, and the method returns
        // before protect, win and after-play handling.
        if (this.gameModel.hasBaoSam() && this.gameModel.baoSamPlayer != this) {
            this.gameModel.baoSamPlayer.markDenLangWin();
            this.gameModel.winners.add(this);
            GameTable.instance.clearTable();
            return;
        }

        // Dropping to one card takes protect, recording a copy of the table cards, which now
        // include this play.
        if (this.hand.size == 1) {
            Array<CardModel> outcome = new Array<>();
            outcome.addAll(this.gameModel.lastPlayedCards);
            this.setProtectedCards(this.hand.get(0), outcome);
        }

        // The win check uses played, the unsorted copy; a final play made only of rank 15 cards
        // makes this seat the loser through finishLastTwoRound.
        if (this.hand.size == 0)
            if (isAllRankTwo(played))
                finishLastTwoRound();
            else
                finishNormalWin();
        this.gameModel.resolveChatRound();
        this.notifyHandSize(this.hand.size);
        this.notifyAfterPlay();
    }

    public void notifyClear() {
        if (this.clearListener != null) {
            this.clearListener.onClear();
        }
    }

    /**
     * Empty input gives false; otherwise every card must be rank 15.
     */
    boolean isAllRankTwo(Array<CardModel> cards) {
        return cards.size == GameModel.countRank(15, cards) && cards.size > 0;
    }

    /**
     * Clears per-round state; seat, profile, listeners and hangType survive, hangType being
     * cleared by resetFlags.
     */
    public void reset() {
        this.state = PlayerState.PLAYING;
        this.hand.clear();
        this.protectCard = null;
        this.cardsBeforeProtect = null;
        this.points = 0;
        this.wonInstantly = false;
    }

    public void resetFlags() {
        this.hangType = null;
    }

    public void notifyChange() {
        if (this.changeListener != null) {
            this.changeListener.onChange();
        }
    }

    public void notifyScore(int score) {
        if (this.scoreListener != null) {
            this.scoreListener.onScore(score);
        }
    }

    void notifyHandSize(int handSize) {
        if (this.handSizeListener != null) {
            this.handSizeListener.onHandSize(handSize);
        }
    }

    public void notifyLoss(int amount) {
        if (this.lossListener != null) {
            this.lossListener.onLoss(amount);
        }
    }

    public void notifyHandChange() {
        if (this.handChangeListener != null) {
            this.handChangeListener.onHandChange();
        }
    }

    void notifyAfterPlay() {
        if (this.afterPlayListener != null) {
            this.afterPlayListener.onAfterPlay();
        }
    }

    public void notifyCardsLeft(int cardsLeft) {
        if (this.cardsLeftListener != null) {
            this.cardsLeftListener.onCardsLeft(cardsLeft);
        }
    }

    public void notifyCardCount(int cardCount) {
        if (this.cardCountListener != null) {
            this.cardCountListener.onCardCount(cardCount);
        }
    }

    void notifyHoldCount(int holdCount) {
        if (this.holdCountListener != null) {
            this.holdCountListener.onHoldCount(holdCount);
        }
    }

    /**
     * Same as refreshHoldState except that the last call goes to the cards-left listener instead
     * of the card-count listener.
     */
    public void refreshHand() {
        this.notifyHoldCount(0);
        for (CardModel card : this.hand)
            card.fireTurn(this, 0);
        this.notifyCardsLeft(0);
    }

    public void refreshHoldState() {
        this.notifyHoldCount(0);
        for (CardModel card : this.hand)
            card.fireTurn(this, 0);
        this.notifyCardCount(0);
    }

    /**
     * Marks an ANTRANG win for this seat at once, sorts the hand ascending, and defers
     * finishAfterWin by 0.5 seconds on the seat layer.
     */
    public void winRound() {
        this.wonInstantly = true;
        this.gameModel.winType = GameModel.LOAIWIN.ANTRANG;
        this.gameModel.winners.add(this);
        this.state = PlayerState.WON;
        GameModel.sortAscending(this.hand);
        GameTable.instance.seatLayer.addAction(Actions.delay(0.5f, Actions.run(() -> finishAfterWin())));
    }

    /**
     * Orders cards by rank * 4 + suit ordinal, so rank decides and suit breaks ties: rank 10 suit
     * 3 gives 43, below rank 11 suit 0 at 44. Returns null for an empty hand; on equal keys the
     * earlier card stays, since the test is strict.
     */
    public CardModel getHighestCard() {
        CardModel best = null;
        if (this.hand.size > 0) {
            best = this.hand.get(0);
            for (CardModel card : this.hand)
                if (best.rank * 4 + best.suit.ordinal() < card.rank * 4 + card.suit.ordinal())
                    best = card;
        }
        return best;
    }

    /**
     * A pass removes this player from passedPlayers but keeps the hand unchanged.
     */
    public void forfeitTurn() {
        GAudio.playPassSound();
        // The turn-end listener fires before passedPlayers changes, the after-play listener after
        // it.
        this.notifyTurnEnd();
        this.gameModel.passedPlayers.removeValue(this, false);
        this.notifyAfterPlay();
    }

    public void notifyTurnEnd() {
        if (this.turnEndListener != null) {
            this.turnEndListener.onTurnEnd();
        }
    }

    /**
     * Waits MathUtils.random(1, 3) * 0.5 seconds, so 0.5, 1.0 or 1.5, on the overlay group before
     * playing.
     */
    void scheduleAutoPlay(GoneCard bestGone) {
        ActionRunner.runDelayed(GameTable.instance.overlayGroup,
                MathUtils.random(1, 3) * 0.5f, () -> playGoneCard(bestGone));
    }

    /**
     * canPlay is checked when the delayed action runs, against GameModel.instance; a null or
     * unplayable choice becomes a pass.
     */
    private void playGoneCard(GoneCard bestGone) {
        if (bestGone != null && GameModel.instance.canPlay(bestGone.cards)) {
            this.playCards(bestGone.cards);
        } else {
            this.forfeitTurn();
        }
    }

    /**
     * Sorts the hand in place and lists candidate plays as GoneCard groups: one consecutive-pair
     * run, quads, straights, triples, pairs, then each leftover single. Groups may share cards,
     * since most finders run on the whole hand. Quads are sought only when the hand has four to
     * six cards.
     */
    public static Array<GoneCard> splitIntoGoneCards(Array<CardModel> hand) {
        GameModel.sortAscending(hand);
        Array<GoneCard> result = new Array<GoneCard>();
        int size = hand.size;
        Array<CardModel> temp;
        int i;
        if (size >= 6) {
            temp = findConsecutivePairs(hand);
            if (temp != null && temp.size > 0) {
                result.add(new GoneCard(temp));
            }
        }
        if (size >= 4 && size <= 6) {
            temp = findFourOfAKinds(hand);
            if (temp != null && temp.size > 0) {
                for (i = 0; i < temp.size; i += 4) {
                    Array<CardModel> group = new Array<CardModel>();
                    group.add(temp.get(i));
                    group.add(temp.get(i + 1));
                    group.add(temp.get(i + 2));
                    group.add(temp.get(i + 3));
                    result.add(new GoneCard(group));
                }
            }
        }
        if (size >= 3) {
            Array<CardModel> remaining = new Array<CardModel>();
            for (CardModel card : hand) {
                remaining.add(card);
            }
            // Straights are searched on a copy that loses at least its lowest card each round, so
            // the loop ends. After a find, cards matching the straight's first card in rank and
            // suit are dropped too. Example: 3,4,5,6,7 yields 3-7, then, with 3 and 4 gone, 5-7.
            while (remaining.size >= 3) {
                temp = findStraight(remaining);
                if (temp != null && temp.size >= 3) {
                    result.add(new GoneCard(temp));
                    while (remaining.get(0).rank * 4 + remaining.get(0).suit.ordinal() == temp.get(0).rank * 4
                            + temp.get(0).suit.ordinal()) {
                        remaining.removeIndex(0);
                    }
                }
                remaining.removeIndex(0);
            }
        }
        if (size >= 3) {
            temp = findTriples(hand);
            if (temp != null && temp.size >= 3) {
                // findTriples returns whole triples in order, so stepping by three rebuilds each
                // one.
                for (i = 0; i < temp.size; i += 3) {
                    Array<CardModel> group = new Array<CardModel>();
                    group.add(temp.get(i));
                    group.add(temp.get(i + 1));
                    group.add(temp.get(i + 2));
                    result.add(new GoneCard(group));
                }
            }
        }
        if (size >= 2) {
            temp = findPairs(hand);
            if (temp != null && temp.size > 0) {
                // Steps by two, taking each two entries from findPairs as one group.
                for (i = 0; i < temp.size; i += 2) {
                    Array<CardModel> group = new Array<CardModel>();
                    group.add(temp.get(i));
                    group.add(temp.get(i + 1));
                    result.add(new GoneCard(group));
                }
            }
        }
        if (size >= 1) {
            // getLeftoverCards works on its own copy of hand, and each card it returns becomes a
            // single-card group.
            temp = getLeftoverCards(hand);
            for (int j = 0; j < temp.size; j++) {
                Array<CardModel> group = new Array<CardModel>();
                group.add(temp.get(j));
                result.add(new GoneCard(group));
            }
        }
        return result;
    }

    /**
     * Makes this seat the loser of a DENLANG finish and fires the passive listener; playCards
     * calls it on the bao sam declarer.
     */
    public void markDenLangWin() {
        this.gameModel.winType = GameModel.LOAIWIN.DENLANG;
        this.gameModel.losePlayer = this;
        if (this.passiveListener != null) {
            this.passiveListener.onPassive();
        }
    }

    /**
     * Same as markDenLangWin but with DENLANGVIKHONGBAT; finishNormalWin calls it on the seat
     * before a protected winner when that seat could have beaten the checked play.
     */
    void markFlawedWin() {
        this.gameModel.winType = GameModel.LOAIWIN.DENLANGVIKHONGBAT;
        this.gameModel.losePlayer = this;
        if (this.passiveListener != null) {
            this.passiveListener.onPassive();
        }
    }

    /**
     * Fires the skip listener with passed, then the loss listener with amount.
     */
    public void applyPassResult(boolean passed, int amount) {
        if (this.skipListener != null) {
            this.skipListener.onSkip(passed);
        }
        this.notifyLoss(amount);
    }

    public void notifyProtect(boolean protect) {
        if (this.protectListener != null) {
            this.protectListener.onProtect(protect);
        }
    }

    /**
     * declared is the seat's answer to bao sam. Only a refusal fires the after-play listener, and
     * a declaration goes on through onBaoSamDeclared. Both outcomes count toward openingCount.
     */
    public void handleTurnOutcome(boolean declared) {
        if (!declared) {
            GAudio.playPassSound();
        } else {
            GAudio.playCardSound();
        }
        this.notifyProtect(declared);
        this.gameModel.openingCount++;
        if (declared) {
            UiRoot.instance.openingRoundPanel.setVisible(false);
            // baoSamPlayer is set before onBaoSamDeclared runs, so the table callback already sees
            // the declarer.
            this.gameModel.baoSamPlayer = this;
            GameTable.instance.onBaoSamDeclared();
        } else {
            this.notifyAfterPlay();
        }
    }

    /**
     * Called from playCards when the hand empties with a play that is not all rank 15.
     */
    public void finishNormalWin() {
        if (!this.gameModel.hasBaoSam()) {
            this.gameModel.winType = GameModel.LOAIWIN.BINHTHUONG;
        } else {
            this.gameModel.winType = GameModel.LOAIWIN.BAOSAM;
        }
        // The short-circuit keeps canPreviousPlayerBeat, which reads protectCard.rank, from
        // running when there is no protect card.
        if (this.protectCard == null || !this.canPreviousPlayerBeat(this.seat)) {
            this.gameModel.winners.add(this);
            this.state = PlayerState.WON;
            if (this.turnListener != null) {
                this.turnListener.onTurn();
            }
        } else {
            // The previous seat could have beaten the play canPreviousPlayerBeat checks, so it
            // becomes losePlayer and winType changes to DENLANGVIKHONGBAT.
            PlayerModel previousPlayer = this.gameModel.players.get(GameModel.wrapSeat(this.seat - 1));
            this.gameModel.losePlayer = previousPlayer;
            previousPlayer.markFlawedWin();
            this.gameModel.winners.add(this);
            this.state = PlayerState.WON;
            if (this.turnListener != null) {
                this.turnListener.onTurn();
            }
        }
    }

    /**
     * Looks at the second-to-last entry of goneCards, the play before the latest one.
     */
    boolean canPreviousPlayerBeat(int idx) {
        try {
            int previousPlayerIndex = GameModel.wrapSeat(idx - 1);
            PlayerModel previousPlayer = this.gameModel.players.get(previousPlayerIndex);
            // goneCards needs at least two entries. With fewer, get throws, the catch starts a
            // new round, and the method returns false.
            Array<CardModel> lastOpeningCard = this.gameModel.goneCards.get(this.gameModel.goneCards.size - 2).cards;
            // Single card: beatable if the previous player holds a card above it and above the protected card
            if (lastOpeningCard.size == 1) {
                CardModel last = lastOpeningCard.get(0);
                for (CardModel card : previousPlayer.hand) {
                    // Only ranks are compared. Example: last single rank 9 and protect card rank
                    // 12; a held 11 is not enough, a 13 is.
                    if (card.rank > last.rank && card.rank > this.protectCard.rank) {
                        return true;
                    }
                }
                return false;
            }
            // For longer plays suggestPlay decides whether the previous hand holds a beating play.
            Array<CardModel> reply = this.gameModel.suggestPlay(previousPlayer.hand, lastOpeningCard);
            return reply != null && reply.size > 0;
        } catch (Exception ex) {
            GameTable.instance.startNewRound(false);
        }
        return false;
    }

    public int countTwos() {
        return GameModel.countRank(15, this.hand);
    }

    /**
     * Counts quads on a copy so the hand's order is not touched; eight returned cards means two
     * bombs.
     */
    public int countBombs() {
        Array<CardModel> cards = new Array<CardModel>();
        cards.addAll(this.hand);
        GameModel.sortAscending(cards);
        return findFourOfAKinds(cards).size / 4;
    }

    /**
     * winType must be set before this runs, since switching on a null enum throws
     * NullPointerException. Seats matching no case, such as winners under DENLANG, score 0.
     */
    public int getScore() {
        switch (this.gameModel.winType) {
            case ANTRANG:
                // Example: two rank-15 cards and one quad give 2 * 5 + 20 + 10 = 40.
                return this.countTwos() * 5 + 20 + this.countBombs() * 10;
            case BAOSAM:
                // Every seat gets 20 under BAOSAM.
                return 20;
            case BINHTHUONG:
                // A ten-card hand counts 15 instead of its size: 10 cards with one rank-15 card
                // score 15 + 5 = 20, while 7 such cards score 7 + 5 = 12.
                if (this.isTenCardSpecial())
                    return 15 + this.countTwos() * 5 + this.countBombs() * 10;
                return this.hand.size + this.countTwos() * 5 + this.countBombs() * 10;
            case DENLANG:
                if (this != this.gameModel.losePlayer)
                    break;
                return 20;
            case DANH2CUOI:
                // Only the loser scores: with four players, 4 * 10 - 1 = 39.
                if (this == this.gameModel.losePlayer)
                    return this.gameModel.players.size * 10 - 1;
                break;
            case DENLANGVIKHONGBAT:
                if (this != this.gameModel.losePlayer)
                    break;
                int score = 0;
                int twosSum = 0;
                int bombsSum = 0;
                // Sums over every seat, the loser and the winners included.
                for (PlayerModel player : this.gameModel.players) {
                    score += player.hand.size;
                    twosSum += player.countTwos();
                    bombsSum += player.countBombs();
                }
                return score + twosSum * 5 + bombsSum * 10;
        }
        return 0;
    }

    public boolean isTenCardSpecial() {
        return this.hand.size == 10
                && !this.gameModel.isOpeningRound()
                && this.gameModel.winType != GameModel.LOAIWIN.ANTRANG;
    }

    public enum PlayerState {
        PLAYING, SKIPED, WON, DEAD
    }

    /**
     * Declaration order is the strength order isHigherType uses and getAnTrangType checks from the
     * end, so reordering constants changes both.
     */
    public enum LOAIANTRANG {
        NULL, BAXAM, NAMDOI, CUNGMAU, TUQUY2, SANHRONG
    }

    public enum type_hang {
        heo, doiheo, tuquy
    }

    public static interface TurnEndListener {
        public void onTurnEnd();
    }

    public static interface TurnListener {
        public void onTurn();
    }

    public static interface GainListener {
        public void onGain(int amount);
    }

    public static interface SkipListener {
        public void onSkip(boolean passed);
    }

    public static interface HandChangeListener {
        public void onHandChange();
    }

    public static interface ClearListener {
        public void onClear();
    }

    public static interface AfterPlayListener {
        public void onAfterPlay();
    }

    public static interface ChangeListener {
        public void onChange();
    }

    public static interface ScoreListener {
        public void onScore(int score);
    }

    public static interface HandSizeListener {
        public void onHandSize(int handSize);
    }

    public static interface LossListener {
        public void onLoss(int amount);
    }

    public static interface CardCountListener {
        public void onCardCount(int cardCount);
    }

    public static interface CardsLeftListener {
        public void onCardsLeft(int cardsLeft);
    }

    public static interface HoldCountListener {
        public void onHoldCount(int holdCount);
    }

    public static interface WinListener {
        public void onWin();
    }

    public static interface EventMarker {
    }

    public static interface EndListener {
        public void onEnd();
    }

    public static interface PassiveListener {
        public void onPassive();
    }

    public static interface ProtectListener {
        public void onProtect(boolean protect);
    }

    public static interface PlayListener {
        public void onPlay();
    }

    /**
     * Ending with only rank 15 cards makes this seat losePlayer under DANH2CUOI and puts every
     * other seat into winners; only here does this class fire the win listener.
     */
    public void finishLastTwoRound() {
        this.gameModel.winType = GameModel.LOAIWIN.DANH2CUOI;
        this.gameModel.losePlayer = this;
        for (PlayerModel player : this.gameModel.players) {
            if (player == this)
                continue;
            this.gameModel.winners.add(player);
        }
        if (this.winListener != null) {
            this.winListener.onWin();
        }
    }
}
