package layout;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import gameGDX.GameGdx;

import gameLogic.view.CardView;

/** A place where card views are laid out: kind 0 is a seat's hand (id = seat), kind 1 a table pile. */
public class Slot {
    public Vector2 center = new Vector2();
    final int kind, id;
    final Array<CardView> cards = new Array<>();

    public Slot(int kind, int id) {
        this.kind = kind;
        this.id = id;
    }

    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    /** A pile moves the card into its row at once; a hand leaves that to its layout calls. */
    public void addCard(CardView cv) {
        if (!cards.contains(cv, true)) cards.add(cv);
        cv.setSlot(this);
        if (kind == 1) settle(0.25f);
    }

    public void removeCard(CardView cv) {
        cards.removeValue(cv, true);
    }

    /** Takes the views off the stage and empties the list. */
    public void clearCards() {
        for (CardView cv : cards) cv.remove();
        cards.clear();
    }

    /** Empties the list only; the views stay where they are. */
    public void clearList() {
        cards.clear();
    }

    public void settle(float duration) {
        row(0.5f, 0.8f, false, duration);
    }

    /** The player of this pile just went out: the cards hop once. */
    public void markEmpty() {
        settle(0.25f);
        for (CardView cv : cards)
            cv.addAction(Actions.delay(0.25f, Actions.sequence(Actions.moveBy(0, 20, 0.1f), Actions.moveBy(0, -20, 0.1f))));
    }

    /** A hàng was just played: the cards pulse once. */
    public void markHang() {
        settle(0.25f);
        for (CardView cv : cards)
            cv.addAction(Actions.delay(0.25f, Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.15f), Actions.scaleTo(0.8f, 0.8f, 0.15f))));
    }

    /** Another seat's face-down hand: a stack 2 px apart. */
    public void layoutCards() {
        row(2 / CardView.cardWidth, 0.6f, false, 0.3f);
    }

    public void shrink(float step) {
        row(step, handScale(), false, 0.3f);
    }

    public void enlarge(float step) {
        row(step, handScale(), false, 0.3f);
    }

    public void spread(float step) {
        row(step, handScale(), false, 0.3f);
    }

    public void flipTop(float step) {
        row(step, 0.7f, false, 0.3f);
    }

    /** The outer card stays on center and the row runs towards the screen centre. */
    public void flipSide(float step) {
        row(step, 0.7f, true, 0.3f);
    }

    private float handScale() {
        return kind == 0 && id == 0 ? 1 : 0.7f;
    }

    /**
     * Lays the cards out as one row, `step` card widths apart, centred on center (or run inward from
     * it) and kept on the screen; a raised card keeps its lift, and each card goes on top of the
     * one before.
     */
    private void row(float step, float scale, boolean inward, float duration) {
        float gap = step * CardView.cardWidth, span = (cards.size - 1) * gap, half = CardView.cardWidth * scale / 2;
        float x = !inward ? center.x - span / 2 : center.x < GameGdx.screenWidth / 2 ? center.x : center.x - span;
        x = MathUtils.clamp(x, half, GameGdx.screenWidth - half - span);
        for (CardView cv : cards) {
            float y = center.y + (cv.position == CardView.PositionType.UP ? CardView.liftOffset : 0);
            cv.toFront();
            cv.addAction(Actions.parallel(Actions.moveToAligned(x, y, Align.center, duration),
                Actions.scaleTo(scale, scale, duration), Actions.rotateTo(0, duration)));
            x += gap;
        }
    }
}
