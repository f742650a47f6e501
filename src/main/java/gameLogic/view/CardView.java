/*
 * Draws one card as a scene2d Image and animates it: dealing flips it face up, raising lifts it
 * above its slot, and moving sends it to a slot with a random spin. A click counts only once the
 * card is dealt and while its model is in the host player's hand. reset returns the view to a
 * face-down state so it can be reused.
 */
package gameLogic.view;

import graphics.ActionRunner;
import graphics.TextureLoader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.Deck;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;

import settings.Theme;

import layout.Slot;

import widgets.ColorPalette;

public class CardView extends Image {

    public interface ClickListener {
        void onClick(boolean inHand, boolean quickMode);
    }

    public enum PositionType { UP, DOWN }

    public static boolean quickMode = false;
    /**
     * Measured once at class load from the back_0 region; every image set later is resized to this
     * size.
     */
    public static final float cardWidth = ActionRunner.regionWidth("back_0");
    public static final float cardHeight = ActionRunner.regionHeight("back_0");
    /**
     * Pixels added to the y of the slot center when a card is raised.
     */
    public static int liftOffset = 60;

    public CardModel model;
    public PositionType position;
    public boolean selected;

    int slotIndex;
    ClickListener clickListener;
    public boolean dealt;
    public Slot slot;

    public CardView() {
        reset();
        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored once the first player has won instantly, before the card is
                // dealt, or when the card is not in the host player's hand.
                if (GameTable.instance != null) {
                    Array<PlayerModel> players = GameTable.instance.game.players;
                    if (players != null && players.size > 0 && players.get(0).wonInstantly) return;
                }
                if (!dealt) return;
                // contains with true compares by identity, so the model must be the same object
                // that the hand holds.
                if (GameModel.instance.getHostPlayer().hand.contains(model, true))
                    fireClick(true);
            }
        });
        setOrigin(Align.center);
    }

    private static String imageNameOf(CardModel card) {
        Deck deck = Deck.instance;
        // The card must be an object from the list in Deck.instance, found by equals. The name is
        // the rank minus 3, then the suit name, so rank 3 of the first suit gives 0_SPADE and rank
        // 15 gives 12 as its number.
        CardModel lookup = deck.cards.get(deck.indexOfCard(card));
        return (lookup.rank - 3) + "_" + CardModel.suitName(lookup.suit);
    }

    private static String backImageName() {
        return "back_" + Theme.backIndex;
    }

    public void reset() {
        // Clearing actions first stops a pending deal from flipping the face up again after the
        // reset.
        clearActions();
        setImage(backImageName());
        setScale(1);
        setTint(0);
        dealt = false;
        selected = false;
        position = PositionType.DOWN;
        slotIndex = -1;
        setRotation(0);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void straighten() {
        setOrigin(Align.center);
        addAction(Actions.rotateTo(0, 0.2f));
    }

    public void moveToSlot() {
        toFront();
        Vector2 target = new Vector2(slot.center);
        addAction(Actions.parallel(
            Actions.rotateTo((float)(Math.random() * 360), 0.5f),
            Actions.moveToAligned(target.x, target.y, Align.center, 0.5f)
        ));
    }

    private void setImage(String imageName) {
        setDrawable(new TextureRegionDrawable(TextureLoader.findRegion(imageName)));
        setSize(cardWidth, cardHeight);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void deal(CardModel card, int index) {
        if (card == null) return;
        // dealt is set before the animation starts, so a second call made during the delay is
        // ignored.
        if (dealt) return;

        dealt = true;
        float scale = getScaleX();

        // The start is staggered by index, so index 10 waits 0.5 s. The width shrinks to 0 in 0.05
        // s, and the face image is swapped as the card grows back, which looks like a flip.
        addAction(Actions.delay(index * 0.05f,
            Actions.sequence(
                Actions.sequence(
                    Actions.scaleTo(0, scale, 0.05f),
                    Actions.parallel(
                        Actions.scaleTo(scale, scale, 0.05f),
                        Actions.run(() -> showFace(card))
                    )
                )
            )
        ));
    }

    private void showFace(CardModel card) {
        setImage(imageNameOf(card));
    }

    public void setRaised(boolean raised) {
        position = raised ? PositionType.UP : PositionType.DOWN;
        float offset = raised ? liftOffset : 0;
        // Keeps the current x and needs slot to be set first; moveToSlot has the same requirement.
        addAction(Actions.moveToAligned(getX(Align.center), slot.center.y + offset, Align.center, 0.1f));
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    public void setTint(int index) {
        setColor(ColorPalette.colors[index]);
    }

    public void setFace(boolean showFace, CardModel card) {
        // Showing the back also clears dealt, so the card then ignores clicks.
        dealt = showFace;
        setImage(showFace ? imageNameOf(card) : backImageName());
    }

    public void fireClick(boolean inHand) {
        if (clickListener != null) clickListener.onClick(inHand, quickMode);
    }
}
