/*
 * Holds one playing card as a rank and a suit, gives two orderings for cards, and carries optional
 * callbacks that other code attaches to react to card events. Each event kind has its own listener
 * interface, field, setter and fire method. Code elsewhere installs a listener with the setter and
 * later calls the matching fire method, which forwards its arguments only when a listener is set.
 * The public view field links the card to its CardView.
 */
package gameLogic.model;

import gameLogic.view.CardView;

public class CardModel {

    public interface ToggleListener {
        void onToggle(boolean turningOn);
    }

    public interface ChangeListener {
        void onChange(boolean skip);
    }

    public interface SelectListener {
        void onSelect(boolean fromClick);
    }

    public interface ClearListener {
        void onClear();
    }

    public interface LockListener {
        void onLock(boolean locked);
    }

    public interface Marker {}

    public interface ResetListener {
        void onReset();
    }

    public interface ValueListener {
        void onValue(int value);
    }

    public interface DoneListener {
        void onDone();
    }

    public interface HideListener {
        void onHide();
    }

    public interface TurnListener {
        void onTurn(PlayerModel player, int slotIndex);
    }

    /**
     * Names are looked up by CardType ordinal, so this array must keep the same length and order
     * as the enum constants; suitName of the first constant returns the first entry.
     */
    private static String[] suitNames = new String[]{"SPADE", "CLUB", "DIAMOND", "HEART"};

    public CardView view;

    /**
     * There is one slot per event kind: a second set call replaces the earlier listener, and
     * setting null makes the matching fire call do nothing.
     */
    TurnListener turnListener;
    DoneListener doneListener;
    HideListener hideListener;
    SelectListener selectListener;
    LockListener lockListener;
    Marker marker;
    ClearListener clearListener;
    ToggleListener toggleListener;
    ResetListener resetListener;
    ValueListener valueListener;
    ChangeListener changeListener;

    /**
     * Deck builds ranks in the range 3 to 15, and image names and comparisons assume that range.
     */
    public int rank;
    public CardType suit;

    // ASC
    public static int compareByRank(CardModel a, CardModel b) {
        // Ties on rank fall back to suit ordinal. Example: rank 15 of the first suit against rank
        // 3 of the last suit gives 1, since 15 > 3; two rank-7 cards with ordinals 0 and 2 give
        // -1.
        if (a.rank == b.rank) {
            if (a.suit.ordinal() < b.suit.ordinal()) return -1;
            if (a.suit.ordinal() > b.suit.ordinal()) return 1;
            return 0;
        } else if (a.rank > b.rank) return 1;
        else return -1;
    }

    // ASC by value, aces and twos counted low
    public static int compareByValue(CardModel a, CardModel b) {
        // Works like compareByRank but on getValue, so a rank-14 card (value 1) sorts before a
        // rank-3 card instead of after it.
        if (a.getValue() == b.getValue()) {
            if (a.suit.ordinal() < b.suit.ordinal()) return -1;
            if (a.suit.ordinal() > b.suit.ordinal()) return 1;
            return 0;
        } else if (a.getValue() > b.getValue()) return 1;
        else return -1;
    }

    public static String suitName(CardType suit) {
        return suitNames[suit.ordinal()];
    }

    public int getValue() {
        // Maps the deck's storage back: 14 gives 1 and 15 gives 2, while ranks 3 to 13 pass
        // through unchanged.
        if (rank == 14) return 1;
        if (rank == 15) return 2;
        return rank;
    }

    public CardModel(int rank, CardType suit) {
        this.rank = rank;
        this.suit = suit;
    }

    public void setHideListener(HideListener listener) {
        this.hideListener = listener;
    }

    public void setDoneListener(DoneListener listener) {
        this.doneListener = listener;
    }

    public void setClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setResetListener(ResetListener listener) {
        this.resetListener = listener;
    }

    public void setValueListener(ValueListener listener) {
        this.valueListener = listener;
    }

    public void setTurnListener(TurnListener listener) {
        this.turnListener = listener;
    }

    public void setMarker(Marker listener) {
        this.marker = listener;
    }

    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    /**
     * Each fire method checks for a listener first, so firing with nothing attached is a no-op and
     * call sites need no guard.
     */
    public void fireClear() {
        if (clearListener != null) clearListener.onClear();
    }

    public void fireSelect(boolean fromClick) {
        if (selectListener != null) selectListener.onSelect(fromClick);
    }

    public void fireReset() {
        if (resetListener != null) resetListener.onReset();
    }

    public void fireValue(int value) {
        if (valueListener != null) valueListener.onValue(value);
    }

    public void fireToggle(boolean on) {
        if (toggleListener != null) toggleListener.onToggle(on);
    }

    public void fireHide() {
        if (hideListener != null) hideListener.onHide();
    }

    public void fireDone() {
        if (doneListener != null) doneListener.onDone();
    }

    public void fireTurn(PlayerModel player, int slotIndex) {
        if (turnListener != null) turnListener.onTurn(player, slotIndex);
    }

    public void fireChange(boolean skip) {
        if (changeListener != null) changeListener.onChange(skip);
    }

    public void fireLock(boolean locked) {
        if (lockListener != null) lockListener.onLock(locked);
    }

    public enum CardType {BICH, CHUON, RO, CO}
}
