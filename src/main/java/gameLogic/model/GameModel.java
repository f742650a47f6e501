/*
 * Holds one round of a card game: the deck, the seats, whose turn it is, the trick on the table
 * and the cards already played, plus the rules that read that state. The constructor and resetGame
 * fill every list, and dealCards moves cards from deck into hands before animateDealing fires the
 * turn callback. Static helpers classify a set of cards and compare two sets, and suggestPlay,
 * findCounterCards and the find* methods use them to build a reply from a hand. The chat chain in
 * chatPlayers and chatMoney grows and settles in resolveChatRound. saveState and loadState write
 * and read the round through PrefStore keys, so both must use the same keys and formats.
 */
package gameLogic.model;

import com.badlogic.gdx.utils.Array;

import extend.MyLinkedMap;

import game.ui.BetScreen;
import game.ui.UiRoot;

import gameGDX.GAudio;

import gameLogic.view.GameTable;

import graphics.ActionRunner;
import graphics.PrefStore;

import widgets.ListCodec;

public class GameModel {
    /**
     * Set to the latest model in the constructor, so static callers reach whichever GameModel was
     * built last.
     */
    public static GameModel instance;
    /**
     * Set by dealCards; notifyIfDealt fires the turn callback only after this is true.
     */
    public boolean dealDone = false;
    public int lastTurnId;
    /**
     * Saved by its ordinal, or -1 when null, and restored in loadState through LOAIWIN.values().
     */
    public LOAIWIN winType;
    /**
     * Values as classifyCards assigns them: RAC for one card, DOI, XAM and TUQUY for two, three or
     * four cards of one rank, SANH for a run accepted by isStraight, KHONGXACDINH for an empty
     * list or anything else.
     */
    public enum TypeListCard {
        RAC, DOI, XAM, TUQUY, SANH, KHONGXACDINH
    }
    public enum GameState {
        START, PLAYING, PAUSED, OVER
    }
    /**
     * Persisted by ordinal, so reordering these constants changes what an already saved round
     * loads as.
     */
    public enum LOAIWIN {
        ANTRANG, BAOSAM, BINHTHUONG, DENLANG, DANH2CUOI, DENLANGVIKHONGBAT
    }
    public Array<CardModel> deck;
    public GameState state;
    public Array<PlayerModel> players;
    public Array<PlayerModel> activePlayers;
    /**
     * Starts as every player; saved under ListPlayerCoVong, and on load any player missing from it
     * gets notifyTurnEnd.
     */
    public Array<PlayerModel> passedPlayers;
    public Array<PlayerModel> winners;
    public Array<PlayerModel> finishedPlayers;
    /**
     * An index into players; seat equals that index because the constructor assigns seat = i.
     */
    public int turnPlayer;
    public Array<CardModel> playedCards;
    /**
     * The trick to beat; when empty, canPlay accepts any non-empty play and findCounterCards
     * returns the anchor alone.
     */
    public Array<CardModel> lastPlayedCards;
    /**
     * isOpeningRound stays true while this is below the player count and no baoSamPlayer is set.
     */
    public int openingCount;
    public PlayerModel baoSamPlayer;
    /**
     * addGoneCards appends here and to turnOrderPlayers together, so entry i of each describes the
     * same play.
     */
    public Array<GoneCard> goneCards;
    public Array<PlayerModel> turnOrderPlayers;
    /**
     * Newest member at index 0, because resolveChatRound inserts at the front; settlement pays
     * index 0 from index 1.
     */
    public Array<PlayerModel> chatPlayers;
    public int chatMoney;
    TurnCallback turnCallback;
    PlayerModel losePlayer;

    public interface TurnCallback {
        void onTurn();
    }

    /**
     * Fills deck from a new Deck without shuffling (resetGame shuffles) and gives seat i to player
     * i. activePlayers and passedPlayers both start with every player.
     */
    public GameModel(int mode, int count, boolean isResume) {
        instance = this;
        // addAll copies the card references into this model's own Array, so removing cards from
        // deck leaves deck.cards unchanged.
        Deck deck = new Deck();
        this.deck = new Array<>();
        this.deck.addAll(deck.cards);
        state = GameState.START;

        players = new Array<>();
        for(int i = 0; i < count; i++) {
            PlayerModel player = new PlayerModel(this);
            players.add(player);
            player.seat = i;
        }

        activePlayers = new Array<>();
        activePlayers.addAll(players);

        passedPlayers = new Array<>();
        passedPlayers.addAll(activePlayers);

        winners = new Array<>();
        finishedPlayers = new Array<>();

        // The same "Host" preference is read again in loadState to find which players the opening
        // round passed.
        turnPlayer = PrefStore.getInt("Host", 0);

        playedCards = new Array<>();
        lastPlayedCards = new Array<>();
        openingCount = 0;

        goneCards = new Array<>();
        turnOrderPlayers = new Array<>();
        chatPlayers = new Array<>();
        chatMoney = 0;
    }

    /**
     * Refills from Deck.instance instead of the Deck built in the constructor, shuffles, and
     * clears every round list back to START with all players active. winType, losePlayer,
     * lastTurnId and dealDone keep their values.
     */
    public void resetGame() {
        deck.clear();
        deck.addAll(Deck.instance.cards);
        deck.shuffle();

        for(PlayerModel player : players) {
            player.reset();
        }
        state = GameState.START;

        activePlayers.clear();
        activePlayers.addAll(players);
        passedPlayers.clear();
        passedPlayers.addAll(activePlayers);
        winners.clear();
        finishedPlayers.clear();

        turnPlayer = PrefStore.getInt("Host", 0);
        playedCards.clear();
        lastPlayedCards.clear();
        openingCount = 0;
        baoSamPlayer = null;
        goneCards.clear();
        turnOrderPlayers.clear();
        chatPlayers.clear();
        chatMoney = 0;

    }

    public boolean hasBaoSam(){
        return baoSamPlayer != null;
    }
    public boolean isOpeningRound(){
        // With 4 players the round is opening for openingCount 0 through 3; a count of 4, or any
        // baoSamPlayer, ends it.
        return openingCount < players.size && baoSamPlayer == null;
    }

    public PlayerModel getTurnPlayer(){
        // turnPlayer must lie in 0..players.size-1.
        return players.get(turnPlayer);
    }

    public PlayerModel getHostPlayer(){
        return players.get(0);
    }

    /**
     * Takes the card at the end of deck (peek) and returns null once deck is empty.
     */
    CardModel drawCard() {
        if(deck.size == 0) return null;
        CardModel card = deck.peek();
        deck.removeValue(card, false);
        return card;
    }

    int computeChatReward(){
        // Example: bet 10 and three players in the chain give 10 * 20 * (3 - 1) = 400; fewer than
        // two players give 0.
        if(chatPlayers.size < 2) return 0;
        int currentBet = BetScreen.getCurrentBet();
        int bet1Card = 20;
        int chatCount = chatPlayers.size;
        return currentBet * bet1Card * (chatCount - 1);
    }

    public boolean isPairOfTwos(Array<CardModel> list){
        // countPureTwos is non-zero only when every card has rank 15, so this means exactly two
        // cards, both of rank 15.
        return countPureTwos(list) == 2;
    }

    public boolean isTwoOrQuad(Array<CardModel> list){
        return countPureTwos(list) == 1 || classifyCards(list) == TypeListCard.TUQUY;
    }

    public boolean isTwosNotPair(Array<CardModel> list){
        // True for all-rank-15 lists of size 1, 3 or 4; a pair of them is excluded.
        return countPureTwos(list) >= 1 && countPureTwos(list) != 2;
    }

    public boolean isCuttable(Array<CardModel> list){
        return countPureTwos(list) >= 1 || classifyCards(list) == TypeListCard.TUQUY;
    }

    public boolean isQuad(Array<CardModel> list){
        return classifyCards(list) == TypeListCard.TUQUY;
    }

    public boolean canPlay(Array<CardModel> list){
        if(list.size == 0){
            return false;
        }
        if(lastPlayedCards.size == 0) {
            return true;
        }
        else{
            return compareHands(list, lastPlayedCards) == 1;
        }
    }

    /**
     * Works on a copy because isStraight sorts its argument in place. Example: [5,5,5] gives XAM,
     * [3,4,5] gives SANH, [5,5,6] gives KHONGXACDINH, and any two cards of different rank give
     * KHONGXACDINH since isStraight needs three.
     */
    public static TypeListCard classifyCards(Array<CardModel> list){
        Array<CardModel> tempList = new Array<>();
        tempList.addAll(list);
        int count = tempList.size;
        if(count == 1) return TypeListCard.RAC;
        if(count == 0) return TypeListCard.KHONGXACDINH;
        count = countRank(tempList.get(0).rank, list);
        if(count == tempList.size){
            if(tempList.size == 2) return TypeListCard.DOI;
            if(tempList.size == 3) return TypeListCard.XAM;
            if(tempList.size == 4) return TypeListCard.TUQUY;
        }
        if(isStraight(tempList)) return TypeListCard.SANH;
        return TypeListCard.KHONGXACDINH;
    }

    /**
     * Sorts a copy by rank ascending and takes its last card; callers must pass a non-empty list.
     */
    public static CardModel getHighestCard(Array<CardModel> list){
        Array<CardModel> tempList = new Array<>();
        tempList.addAll(list);
        sortCards(tempList, false);
        return tempList.get(tempList.size - 1);

    }

    /**
     * lastPlayed empty means a random single card; otherwise each card of the sorted hand anchors
     * one candidate from findCounterCards, and only candidates that beat lastPlayed are kept.
     * findCounterCards shapes its groups from the field lastPlayedCards, so lastPlayed should be
     * that same trick. A group found from several anchors (both 7s of a pair) is kept once per
     * anchor and so is likelier to be picked. Returns null when nothing beats the trick.
     */
    public Array<CardModel> suggestPlay(Array<CardModel> list, Array<CardModel> lastPlayed){
        Array<CardModel> tempList = new Array<>();
        tempList.addAll(list);
        sortAscending(tempList);
        Array<Array<CardModel>> listArray = new Array<>();
        Array<CardModel> listSuggest = new Array<>();
        if(lastPlayed.size == 0){
            CardModel randCard = pickRandomCard(tempList);
            listSuggest.add(randCard);
            return listSuggest;
        }
        else{
            for(int i = 0; i < tempList.size; i++) {
                Array<CardModel> list2 = findCounterCards(tempList, tempList.get(i));
                if(compareHands(list2, lastPlayed) == 1) {
                    listArray.add(list2);
                }
            }
        }
        if(listArray.size == 0) {
            return null;
        }
        else{
            return listArray.random();
        }

    }

    static CardModel pickRandomCard(Array<CardModel> list){return list.random();}

    /**
     * Builds a group around anchor shaped like lastPlayedCards: a single card, a four of a kind
     * against a single rank-15 card, a pair, a triple or a run. TUQUY and KHONGXACDINH tricks fall
     * to the default case and keep the anchor alone.
     */
    public Array<CardModel> findCounterCards(Array<CardModel> pool, CardModel anchor){
        Array<CardModel> tempList = new Array<>();

        if(lastPlayedCards.size == 0){
            tempList.add(anchor);
            return tempList;
        }
        switch (classifyCards(lastPlayedCards)){
            case RAC:
                // a single two can only be answered with four of a kind
                if(lastPlayedCards.get(0).rank == 15) {
                    Array<CardModel> quad = findFourOfKind(pool, anchor);
                    if(quad != null) {
                        tempList.addAll(quad);
                    }
                }
                else{
                    tempList.add(anchor);
                }
                break;
            case DOI:
                Array<CardModel> pair = findPair(pool,anchor);
                if(pair != null) {
                    tempList.addAll(pair);
                }
                break;
            case XAM:
                Array<CardModel> xam = findTriple(pool, anchor);
                if(xam != null) {
                    tempList.addAll(xam);
                }
                break;
            case SANH:
                Array<CardModel> sanh = findStraightMatch(pool, anchor, lastPlayedCards);
                if(sanh != null) {
                    tempList.addAll(sanh);
                }
                break;
            default:
                break;
        }
        // Falls back to the anchor alone, so the result is never empty; for example an unmatched 9
        // against a pair returns [9], which compareHands then rejects with -10 because the sizes
        // differ.
        if(tempList.size == 0) {
            tempList.add(anchor);
        }
        return tempList;
    }

    /**
     * Sorts list in place and needs at least three cards. With exactly one rank-15 card the check
     * runs on getValue order, otherwise on rank order; each neighbour must be exactly one higher,
     * so 3,4,5 passes and 4,6,7 fails.
     */
    static boolean isStraight(Array<CardModel> list){
        if(list.size < 3) return false;
        // A list holding exactly one rank 13 and one rank 15 is refused unless it also holds
        // exactly one rank 3.
        if(countRank(13, list) == 1 && countRank(15, list) == 1 && countRank(3, list) != 1) return false;
        if(countRank(15, list) == 1) {
            sortByPlayOrder(list);

            for (int i = 0; i < list.size - 1; i++) {
                if (list.get(i).getValue() + 1 != list.get(i + 1).getValue()) {
                    return false;
                }
            }
            return true;
        }
        else {
            sortCards(list, false);
            for (int i = 0; i < list.size - 1; i++) {
                if (list.get(i).rank + 1 != list.get(i + 1).rank) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns 1 if play beats trick and -1 if it does not. It returns -10 when the sizes differ
     * and no cut applies, when the types differ, or when the top ranks are equal.
     */
    public static int compareHands(Array<CardModel> play, Array<CardModel> trick){
        // Cuts are checked first when sizes differ: a single rank-15 trick loses to a TUQUY play
        // (1), and a single rank-15 play loses to a TUQUY trick (-1). Same-size, same-type plays
        // compare their highest ranks, so a pair of 8s against a pair of 6s gives 1; runs compare
        // their top card after sortByHandRank.
        TypeListCard trickType = classifyCards(trick);
        TypeListCard playType = classifyCards(play);

        Array<CardModel> trickList = new Array<>();
        trickList.addAll(trick);
        Array<CardModel> playList = new Array<>();
        playList.addAll(play);
        if(play.size != trick.size) {
            if(countPureTwos(play) == 1 && trickType == TypeListCard.TUQUY) return -1;
            if (countPureTwos(trick) == 1 && playType == TypeListCard.TUQUY) return 1;
            return -10;
        }else{
            if(playType != trickType) return -10;
            if(playType == TypeListCard.SANH && trickType == TypeListCard.SANH){
                sortByHandRank(playList);
                sortByHandRank(trickList);
                if(playList.get(playList.size - 1).rank > trickList.get(trickList.size - 1).rank) return 1;
                return -1;
            }
        }
        CardModel trickBiggest = getHighestCard(trick);
        CardModel playBiggest = getHighestCard(play);
        int val = playBiggest.rank - trickBiggest.rank;
        if(val > 0) return 1;
        if(val < 0) return -1;
        return -10;
    }
    /**
     * True only when both lists have the same size, both classify as SANH, and play's top card
     * after sortByHandRank has the higher rank; equal tops give false.
     */
    public static boolean beatsStraight(Array<CardModel> play, Array<CardModel> trick){
        Array<CardModel> playList = new Array<>();
        playList.addAll(play);
        Array<CardModel> trickList = new Array<>();
        trickList.addAll(trick);

        TypeListCard playType = classifyCards(play);
        TypeListCard trickType = classifyCards(trick);

        if(play.size != trick.size) return false;
        else{
            if(playType == TypeListCard.SANH && trickType == TypeListCard.SANH){
                sortByHandRank(playList);
                sortByHandRank(trickList);
                if(playList.get(playList.size - 1).rank > trickList.get(trickList.size - 1).rank) return true;
                return false;
            }
            return false;
        }
    }
    public static int countRank(int val, Array<CardModel> list){
        int count = 0;
        for(CardModel card : list){
            if(card.rank == val){
                count++;
            }
        }
        return count;
    }
    /**
     * Returns the count of rank-15 cards only when every card is rank 15: [15,15] gives 2, [15,9]
     * gives 0, and an empty list gives 0.
     */
    public static int countPureTwos(Array<CardModel> list) {
        int twos = countRank(15, list);
        if(twos == list.size) return twos;
        return 0;
    }

    /**
     * Compares each position with every later one and swaps the cards whenever the earlier one
     * ranks higher. Cards are re-read on each pass because a swap changes what sits at position i.
     */
    public static void sortAscending(Array<CardModel> a) {
        if(a == null) return;
        if(a.size == 0) return;
        for(int i = 0; i < a.size - 1; i++) {
            for(int j = i + 1; j < a.size; j++) {
                CardModel card1 = a.get(i);
                CardModel card2 = a.get(j);
                if(CardModel.compareByRank(card1, card2) > 0) {
                    swapCards(a, card1, card2);
                }
            }
        }
    }

    public static void sortCards(Array<CardModel> a, boolean descending) {
        if(a == null) return;
        if(a.size == 0) return;
        for(int i = 0; i < a.size - 1; i++){
            for(int j = i + 1; j < a.size; j++){
                CardModel card1 = a.get(i);
                CardModel card2 = a.get(j);
                if(descending) {
                    if (CardModel.compareByRank(card1, card2) < 0) {
                        swapCards(a, card1, card2);
                    }
                }
                else if(CardModel.compareByRank(card1, card2) > 0) {
                        swapCards(a, card1, card2);
                }
            }
        }
    }

    /**
     * Same scheme as sortAscending but ordered by CardModel.compareByValue.
     */
    public static void sortByPlayOrder(Array<CardModel> a) {
        if (a == null || a.size == 0) {
            return;
        }

        for (int i = 0; i < a.size - 1; i++) {
            for (int j = i + 1; j < a.size; j++) {
                CardModel card1 = a.get(i);
                CardModel card2 = a.get(j);

                if (CardModel.compareByValue(card1, card2) > 0) {
                    swapCards(a, card1, card2);
                }
            }
        }
    }

    /**
     * Uses the same rule as isStraight (value order when exactly one rank-15 card is present), so
     * the run's top card ends up last.
     */
    public static void sortByHandRank(Array<CardModel> list){
        if(countRank(15, list) == 1){
            sortByPlayOrder(list);
        }else{
            sortAscending(list);
        }
    }

    /**
     * Finds both cards by equals through indexOf rather than by position, then exchanges them.
     */
    public static void swapCards(Array<CardModel> cards, CardModel card1, CardModel card2) {
        int i1 = cards.indexOf(card1, false);
        int i2 = cards.indexOf(card2, false);
        cards.set(i1, card2);
        cards.set(i2, card1);
    }

    /**
     * True when each card of list also appears in sub; an empty list gives true.
     */
    public static boolean containsAllCards(Array<CardModel> list, Array<CardModel> sub) {
        for(CardModel card : list) {
            if(!sub.contains(card, false)) return false;
        }
        return true;
    }

    private static void dealCardWithSound(CardModel card, int soundIndex) {
        card.fireReset();
        // Plays the deal sound on indexes 0, 5, 10 and so on, rather than once per card.
        if (soundIndex % 5 == 0) {
            GAudio.playDealSound();
        }
    }

    private void notifyIfDealt() {
        if (dealDone) {
            invokeTurnCallback();
        }
    }


    CardModel findCardByRank(Array<CardModel> cards, int rank) {
        for(CardModel card : cards) if(card.rank == rank) return card;
        return null;
    }

    CardModel findCardByAltRank(Array<CardModel> cards, int rank) {
        for(CardModel card : cards) if(card.getValue() == rank) return card;
        return null;
    }

    // wraps a seat index into the range 0..3
    static public int wrapSeat(int seat){
        // Example: 5 becomes 1 and -1 becomes 3.
        if(seat >= 4) return seat % 4;
        else if(seat < 0) return seat + 4;
        else return seat;
    }

    /**
     * Removes every card of cards that is equal to one in toRemove. The index steps back after a
     * removal because removeValue shifts the later cards left.
     */
    public static void removeCards(Array<CardModel> cards, Array<CardModel> toRemove) {
        if(cards == null || toRemove == null) return;
        for(int i = 0; i < cards.size; i++){
            CardModel next = cards.get(i);
            if(toRemove.contains(next, false) && cards.contains(next, false)){
                cards.removeValue(next, false);
                i--;}
        }
    }

    void addCardsOfRank(Array<CardModel> from, int rank, Array<CardModel> to) {
        for(int i = 0; i < from.size; i++) {
            CardModel card = from.get(i);
            if(!to.contains(card, false) && card.rank == rank) to.add(card);
        }
    }


    public void setTurnCallback(TurnCallback callback) {
        turnCallback = callback;
    }

    void resetChat() {
        chatPlayers.clear();
        chatMoney = 0;
    }

    /**
     * Each id list is written as a comma before every entry, so seats 0 and 2 become ",0,2", and
     * cards as ",rank|suitOrdinal". loadState reads the same keys back with ListCodec, so a
     * renamed key or changed format breaks resuming.
     */
    public void saveState() {
        PrefStore.putInt("IsResume", 1);

        String strId = "";
        for(PlayerModel player : passedPlayers) {
            strId += "," + player.seat;
        }
        PrefStore.putString("ListPlayerCoVong", strId);

        strId = "";
        for(PlayerModel player : activePlayers) {
            strId += "," + player.seat;
        }
        PrefStore.putString("ListPlayerExists", strId);

        strId = "";
        for(PlayerModel player : winners) {
            strId += "," + player.seat;
        }
        PrefStore.putString("ListPlayerWin", strId);

        PrefStore.putInt("TurnPlayer", turnPlayer);
        PrefStore.putInt("LastTurnId", lastTurnId);

        String strCard = "";
        for(CardModel card: playedCards) {
            strCard += "," + card.rank + "|" + card.suit.ordinal();
        }
        PrefStore.putString("ListCardDanh", strCard);

        String cardLastPlayed = "";
        for(CardModel card: lastPlayedCards) {
            cardLastPlayed += "," + card.rank + "|" + card.suit.ordinal();
        }
        PrefStore.putString("ListCardVuaDanh", cardLastPlayed);

        String chatPlayer = "";
        for(PlayerModel player : chatPlayers) {
            chatPlayer += "," + player.seat;
        }
        PrefStore.putString("ListPlayerChat", chatPlayer);

        PrefStore.putInt("TienChat", chatMoney);
        PrefStore.putInt("DemVongDau", openingCount);

        // -1 means no player, and loadState checks for it before indexing players.
        if(baoSamPlayer != null) {
            PrefStore.putInt("PlayerBaoSam", baoSamPlayer.seat);
        } else {
            PrefStore.putInt("PlayerBaoSam", -1);
        }

        // The count tells loadState how many indexed GoneCards keys to read; each key's suffix is
        // the entry's position in goneCards.
        PrefStore.putInt("GoneCardsCount", goneCards.size);
        for(GoneCard goneCard : goneCards) {
            String strGone = "";
            for(CardModel card : goneCard.cards) {
                strGone += "," + card.rank + "|" + card.suit.ordinal();
            }
            PrefStore.putString("GoneCards" + goneCards.indexOf(goneCard, false), strGone);
        }

        String listPosition = "";
        for(PlayerModel player : turnOrderPlayers) {
            listPosition += "," + player.seat;
        }
        PrefStore.putString("ListPlayerTurn", listPosition);

        if(winType != null) {
            PrefStore.putInt("LoaiWin", winType.ordinal());
        } else {
            PrefStore.putInt("LoaiWin", -1);
        }

        if(losePlayer != null) {
            PrefStore.putInt("PlayerLose", losePlayer.seat);
        } else {
            PrefStore.putInt("PlayerLose", -1);
        }

        String listWinner = "";
        for(PlayerModel player : finishedPlayers) {
            listWinner += "," + player.seat;
        }
        PrefStore.putString("List_Player_Win", listWinner);

        listWinner = "";
        for(PlayerModel player : chatPlayers) {
            listWinner += "," + player.seat;
        }
        PrefStore.putString("ListPlayerChat", listWinner);

        for(PlayerModel player : players) {
            player.saveHoldState();
        }
    }

    void invokeTurnCallback() {
        if(turnCallback != null) turnCallback.onTurn();
    }

    /**
     * Sorts hand descending in place, counts how many cards share each rank, drops ranks seen
     * once, then collects the cards of every remaining rank in that descending order. Example:
     * 9,9,7,5,5,5 counts {9:2, 7:1, 5:3}, drops 7 and returns [9,9,5,5,5].
     */
    Array<CardModel> extractOfAKind(Array<CardModel> hand) {
        Array<CardModel> list = new Array<>();
        sortCards(hand, true);

        MyLinkedMap<Integer,Integer> linkedMap = new MyLinkedMap<>();
        if(hand == null) return new Array<>();
        if(hand.size == 0) return new Array<>();

        linkedMap.put(hand.get(0).rank, 1);
        int previousCardType = hand.get(0).rank;

        for(int i = 1; i < hand.size; i++) {
            if(list.contains(hand.get(i), false)) continue;
            if(hand.get(i).rank != previousCardType){
                linkedMap.put(hand.get(i).rank, 1);
                previousCardType = hand.get(i).rank;
            }
            else
                linkedMap.put(previousCardType, linkedMap.get(previousCardType) + 1);
        }
        for(int i = 0; i < linkedMap.size(); i++) {
            int count = linkedMap.getEntry(i).getValue();
            if(count < 2) {
                linkedMap.remove(linkedMap.getEntry(i).getKey());
                // Steps back because removing an entry shifts the later entries down by one.
                i--;
            }
        }
        while (linkedMap.size() > 0){
            //add cards to list
            addCardsOfRank(hand, linkedMap.getEntry(0).getKey(), list);
            //remove key
            linkedMap.remove(linkedMap.getEntry(0).getKey());
        }
        return list;
    }

    /**
     * Sorts hand ascending, then grows a run from each card not yet used; only runs of three or
     * more are kept. Example: 3,4,5,7,8 keeps [3,4,5], skips 4 and 5 as already used, and drops
     * [7,8] as too short.
     */
    Array<CardModel> extractStraights(Array<CardModel> hand) {
        sortAscending(hand);
        Array<CardModel> list = new Array<>();
        for(int a = 0; a < hand.size; a++) {
            CardModel card = hand.get(a);
            if(list.contains(card, false)) continue;
            Array<CardModel> straight = findRunFrom(hand, card, list);
            if(straight.size >= 3) {
                sortCards(straight, false);
                list.addAll(straight);
            }
        }
        return list;
    }

    /**
     * Orders the hand as groups of one rank, then runs, then the rest. hand is left holding only
     * the leftover cards.
     */
    public Array<CardModel> arrangeGroupsFirst(Array<CardModel> hand) {
        Array<CardModel> list = extractOfAKind(hand);
        removeCards(hand, list);

        Array<CardModel> list2 = extractStraights(hand);
        list.addAll(list2);
        removeCards(hand, list2);
        list.addAll(hand);
        return list;
    }

    /**
     * Gives runs priority over groups: for 3,4,5,5 this returns [3,4,5,5], while
     * arrangeGroupsFirst returns [5,5,3,4] because the pair uses a 5 the run needed.
     */
    public Array<CardModel> arrangeStraightsFirst(Array<CardModel> hand) {
        Array<CardModel> list2 = extractStraights(hand);
        removeCards(hand, list2);

        Array<CardModel> list3 = extractOfAKind(hand);
        list2.addAll(list3);
        removeCards(hand, list3);
        list2.addAll(hand);
        return list2;
    }

    /**
     * Returns the anchor plus the first other card of the same rank (the anchor itself is skipped
     * by identity), or null when there is none; findTriple and findFourOfKind apply the same idea
     * with three and four cards.
     */
    Array<CardModel> findPair(Array<CardModel> hand, CardModel card) {
        int rank = card.rank;
        Array<CardModel> group = new Array<>();
        group.add(card);
        for(CardModel other : hand) {
            if(other == card) continue;
            if(other.rank == rank) group.add(other);
            if(group.size == 2){
                return group;
            }
        }
        return null;
    }

    /**
     * Expects hand sorted ascending. Skips the start card, cards of the last added rank, lower
     * cards and excluded ones, appends each card one rank above the last added (never rank 15),
     * and stops at the first bigger gap. Example: 3,4,4,5,7 from 3 gives [3,4,5].
     */
    Array<CardModel> findRunFrom(Array<CardModel> hand, CardModel start, Array<CardModel> excluded) {
        Array<CardModel> list = new Array<>();
        list.add(start);

        CardModel nextCard = start;
        for(int i = 0; i < hand.size; i++) {
            if(start == hand.get(i)) continue;
            if(hand.get(i).rank == nextCard.rank) continue;
            if(CardModel.compareByRank(hand.get(i), nextCard) < 0) continue;
            if(excluded.contains(hand.get(i), false)) continue;

            if (hand.get(i).rank - nextCard.rank == 1 && hand.get(i).rank != 15) {
                if (hand.get(i).rank - nextCard.rank == 1) {
                    list.add(hand.get(i));
                    nextCard = hand.get(i);
                }
            } else
                return list;
        }
        return list;
    }

    // first tries a run by rank, then a run by value
    Array<CardModel> findStraightMatch(Array<CardModel> hand, CardModel card, Array<CardModel> enemyStraight) {
        Array<CardModel> hand2 = new Array<>();
        hand2.addAll(hand);

        // Extends upward by rank from the anchor, stopping before rank 15 or once the run is as
        // long as the trick.
        int r = card.rank + 1;
        Array<CardModel> list = new Array<>();
        list.add(card);
        while (findCardByRank(hand2, r) != null && list.size < enemyStraight.size) {
            if(r >= 15) break;
            list.add(findCardByRank(hand2, r));
            r++;
        }

        int r2 = card.rank - 1;
        // Then extends downward, so an anchor of 9 with 8 and 7 in hand but no 10 still gives a
        // full run, sorted to [7,8,9].
        while (findCardByRank(hand2, r2) != null && list.size < enemyStraight.size) {
            list.add(findCardByRank(hand2, r2));
            r2--;
        }
        sortAscending(list);
        // Accepted only when long enough, with no rank-15 card, and with a lowest rank above that
        // of the trick's first card; against a trick stored as 4,5,6, anchor 7 with 8 and 9 gives
        // [7,8,9].
        if(list.size >= enemyStraight.size && list.get(0).rank > enemyStraight.get(0).rank && countRank(15, list) == 0) return list;

        hand2.clear();
        hand2.addAll(hand);

        // Second attempt uses getValue instead of rank, and beatsStraight decides whether the
        // result counts.
        int r3 = card.getValue() + 1;
        list.clear();
        list.add(card);
        while (findCardByAltRank(hand2, r3) != null && list.size < enemyStraight.size) {
            list.add(findCardByAltRank(hand2, r3));
            r3++;
        }

        int r4 = card.getValue() - 1;
        while (findCardByAltRank(hand2, r4) != null && list.size < enemyStraight.size) {
            list.add(findCardByAltRank(hand2, r4));
            r4--;
        }
        sortByPlayOrder(list);
        if(beatsStraight(list, enemyStraight)) return list;
        return null;
    }

    Array<CardModel> findFourOfKind(Array<CardModel> hand, CardModel card) {
        int rank = card.rank;
        Array<CardModel> quad = new Array<>();
        quad.add(card);
        for(CardModel other : hand) {
            if(other == card) continue;
            if(other.rank == rank) quad.add(other);
            if(quad.size == 4){
                return quad;
            }
        }
        return null;
    }

    Array<CardModel> findTriple(Array<CardModel> hand, CardModel card) {
        int rank = card.rank;
        Array<CardModel> group = new Array<>();
        group.add(card);
        for(CardModel other : hand) {
            if(other == card) continue;
            if(other.rank == rank) group.add(other);
            if(group.size == 3){
                return group;
            }
        }
        return null;
    }

    //=> Calculate chat money
    void settleChatMoney() {
        // The newer chain member at index 0 gains chatMoney and the one at index 1 loses it; for
        // example, with 400 they get +400 and -400.
        if(chatPlayers.size < 2) return;
        PlayerModel player1 = chatPlayers.get(1);
        PlayerModel player2 = chatPlayers.get(0);

        player1.addPointsAndRefresh(-chatMoney);
        player2.addPointsAndRefresh(chatMoney);
    }

    /**
     * Stores a sorted copy of the play and records the current turn player, so call this before
     * the turn moves on.
     */
    public void addGoneCards(Array<CardModel> cards) {
        Array<CardModel> list = new Array<>();
        list.addAll(cards);
        sortAscending(list);
        goneCards.add(new GoneCard(list));
        turnOrderPlayers.add(getTurnPlayer());
    }

    /**
     * Deals one card per player per pass, starting from turnPlayer, while more than 52 - 10 *
     * players cards remain. With a full 52-card deck and 4 players, ten passes bring the count
     * from 52 to 12, so each hand gets 10 cards. Seat 0 takes cards from stash in order while
     * stash holds more cards than its hand; otherwise every player draws from the end of deck.
     */
    public void dealCards() {
        dealDone = true;
        int toDeal = deck.size;
        Array<CardModel> stash = new Array<>();
        deck.removeAll(stash, false);

        while(toDeal > 52 - players.size * 10) {
            for(int i = 0; i < players.size; i++) {
                if(toDeal <= 52 - players.size *13) break;
                PlayerModel player = players.get((turnPlayer + i) % players.size);
                CardModel card;

                if(player.seat == 0) {
                    if(stash.size > player.hand.size) {
                        card = stash.get(player.hand.size);
                    } else {
                        card = drawCard();
                    }
                } else {
                    card = drawCard();
                }
                player.addCard(card);
                toDeal--;
            }
        }


        // animateDealing reads hands by position, so every player must hold at least as many cards
        // as the first one.
        animateDealing();


    }

    /**
     * Shows the same transfer as settleChatMoney (index 1 pays index 0) through applyPassResult
     * after clearing the "listScore" effects. It runs each time the chain grows, while
     * settleChatMoney runs only when the chain ends.
     */
    void settleChatMoneyUi() {
        if(chatPlayers.size < 2) return;
        GameTable.instance.clearEffectList("listScore");
        PlayerModel player1 = chatPlayers.get(1);
        PlayerModel player2 = chatPlayers.get(0);

        player1.applyPassResult(false, -chatMoney);
        player2.applyPassResult(true, chatMoney);
    }

    /**
     * Schedules each card 0.01 s after the previous one, going through players within each card
     * position. With 4 players of 10 cards the last card fires at 0.39 s and the turn check at 0.4
     * + 0.5 = 0.9 s.
     */
    void animateDealing() {
        int elapsed = 0;

        for(int i = 0; i < players.first().hand.size; i++) {
            for (int j = 0; j < players.size; j++) {
                CardModel card = players.get(j).hand.get(i);
                // Copies the counter into a local so the lambda captures this card's own index.
                int index = elapsed;

                ActionRunner.runDelayed(card.view, elapsed * 0.01f, () -> dealCardWithSound(card, index));
                elapsed++;
            }
        }

        ActionRunner.runDelayed(GameTable.instance.seatLayer, elapsed * 0.01f + 0.5f, () -> notifyIfDealt());
    }

    public void resolveChatRound() {
        // Reads the last goneCards entry, so addGoneCards must already hold the current play; the
        // chain grows only if the turn player is not already at its head.
        if (isTwoOrQuad(goneCards.get(goneCards.size - 1).cards) && (chatPlayers.size <= 0 || chatPlayers.get(0) != getTurnPlayer())) {
            // a two or four of a kind was just played: the turn player joins the chop chain and the stake grows
            chatPlayers.insert(0, getTurnPlayer());
            chatMoney += computeChatReward();
            settleChatMoneyUi();
        } else {
            // the chain is over: settle the stake and reset it
            settleChatMoney();
            resetChat();
        }
    }

    /**
     * Rebuilds the round from the keys saveState writes. Saved seats are used directly as indexes
     * into players, which holds because seat equals index, and the lists are restored before the
     * players' own state and the deck cleanup.
     */
    public void loadState() {

        String strPlayCoVong = PrefStore.getString("ListPlayerCoVong", "");
        int[] idCoVong = ListCodec.parseIds(strPlayCoVong);

        passedPlayers.clear();
        for(int id : idCoVong) {
            passedPlayers.add(players.get(id));
        }
        for(PlayerModel player : players) {
            if(!passedPlayers.contains(player, false)) player.notifyTurnEnd();
        }


        String strPlayerExists = PrefStore.getString("ListPlayerExists", "");
        int[] idExists = ListCodec.parseIds(strPlayerExists);
        activePlayers.clear();
        for(int id : idExists) {
            activePlayers.add(players.get(id));
        }

        String strPlayerWin = PrefStore.getString("ListPlayerWin", "");
        int[] idWin = ListCodec.parseIds(strPlayerWin);
        for(int id : idWin) {
            winners.add(players.get(id));
        }

        turnPlayer = PrefStore.getInt("TurnPlayer", 0);
        lastTurnId = PrefStore.getInt("LastTurnId", 0);

        String strCard = PrefStore.getString("ListCardDanh", "");
        ListCodec.parseCards(strCard, playedCards);

        String strVuaDanh = PrefStore.getString("ListCardVuaDanh", "");
        ListCodec.parseCards(strVuaDanh, lastPlayedCards);
        // Cards of the trick on the table are marked done and locked.
        for(CardModel card : lastPlayedCards) {
            card.fireDone();
            card.fireLock(true);
        }
        players.get(0).notifyClear();



        chatMoney = PrefStore.getInt("TienChat", 0);

        openingCount = PrefStore.getInt("DemVongDau", 0);

        int idBaoSam = PrefStore.getInt("PlayerBaoSam", 0);
        if(idBaoSam != -1) baoSamPlayer = players.get(idBaoSam);

        if(isOpeningRound()){
            // Example: Host 2, 4 players and openingCount 2 call notifyProtect(false) on players 2
            // and 3.
            for(int i = 0; i < openingCount; i++) {
                PlayerModel player = players.get((PrefStore.getInt("Host", 0)
                        + i) % players.size);
                player.notifyProtect(false);
            }
            UiRoot.instance.openingRoundPanel.setVisible(true);
        }
        if(baoSamPlayer != null) {
            baoSamPlayer.notifyProtect(true);
        }



        String strTurnPlayer = PrefStore.getString("ListPlayerTurn", "");
        int[] idPositions = ListCodec.parseIds(strTurnPlayer);
        for(int idPosition : idPositions) {
            turnOrderPlayers.add(players.get(idPosition));
        }

        int loaiWin = PrefStore.getInt("LoaiWin", 0);
        if(loaiWin != -1) {
            winType = LOAIWIN.values()[loaiWin];
        }

        int loser = PrefStore.getInt("PlayerLose", 0);
        if(loser != -1) losePlayer = players.get(loser);

        String listWinner = PrefStore.getString("List_Player_Win", "");
        int[] idWinner = ListCodec.parseIds(listWinner);
        for(int id : idWinner) {
            this.finishedPlayers.add(players.get(id));
        }

        String chatPlayer = PrefStore.getString("ListPlayerChat", "");
        int[] idInChat = ListCodec.parseIds(chatPlayer);
        for(int id : idInChat) {
            chatPlayers.add(players.get(id));
        }

        Array<CardModel> gone = new Array<>();
        int goneCount = PrefStore.getInt("GoneCardsCount", 0);
        for(int i = 0; i < goneCount; i++) {
            String goneCard = PrefStore.getString("GoneCards" + i, "");
            ListCodec.parseCards(goneCard, gone);
            addGoneCards(gone);
        }
        // addGoneCards also appended the turn player for each gone play; the saved turn order
        // above already holds one entry per play.
        turnOrderPlayers.truncate(idPositions.length);

        for(PlayerModel player : players) {
            // Players restore their own saved state (their hands included) before their cards are
            // taken out of deck.
            player.restoreState();
        }
        state = GameState.PLAYING;
        for(PlayerModel player : players) {
            // Leaves deck holding only the cards that are neither in a hand nor on the table.
            deck.removeAll(player.hand, false);
        }
        deck.removeAll(lastPlayedCards, false);
        // beginTurn runs only when the table reports that the current selection cannot be played.
        if(GameTable.instance.canPlaySelection()) return;
        GameTable.instance.beginTurn();

    }
}
