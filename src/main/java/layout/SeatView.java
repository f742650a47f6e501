package layout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import cards.RoomGenerator;

import graphics.ActionRunner;
import graphics.MoneyFormat;
import graphics.OverlayFactory;

/**
 * A seat at the table: the group is its info box (180x130, placed by its centre), and `hand` is
 * where its cards are laid out. Index 0 is the human at the bottom, then right, top and left.
 */
public class SeatView extends Group {
    /** Per seat: info box centre x, y, then hand centre x, y. */
    private static final float[][] places = {
        {120, 90, 640, 95}, {1170, 420, 1030, 420}, {470, 640, 640, 630}, {110, 420, 250, 420}};

    public int index;
    public Slot hand;
    public Info info;

    public SeatView(int index) {
        this.index = index;
        float[] p = places[index];
        setSize(180, 130);
        setPosition(p[0], p[1], Align.center);
        hand = new Slot(0, index);
        hand.setCenter(p[2], p[3]);
        info = new Info();
        addActor(info);
    }

    /** A seat has one slot, its hand. */
    public Slot slot(int i) {
        return hand;
    }

    /** Starts the slot's list afresh; the model then attaches the hand's cards again. */
    public void setValue(int i) {
        slot(i).clearList();
    }

    /** The region's image on top of the seat, centred; SeatEffects.clearAll takes it off. */
    public Actor showIcon(String name) {
        Image icon = OverlayFactory.createImage(name, getWidth() / 2, getHeight() / 2, Align.center, this);
        icon.setTouchable(Touchable.disabled);
        SeatEffects.icons.add(icon);
        return icon;
    }

    public void reset() {
        hand.clearList();
        for (int i = SeatEffects.icons.size - 1; i >= 0; i--)
            if (SeatEffects.icons.get(i).getParent() == this) SeatEffects.icons.removeIndex(i).remove();
        info.setTurnActive(false);
    }

    /** The seat's frame, turn outline, avatar, name and money. */
    public static class Info extends Group {
        public Label nameLabel;
        Label moneyLabel;
        Image active;
        public Image avatar;

        Info() {
            setSize(180, 130);
            // The outline sits behind the frame, so only its edge shows.
            active = OverlayFactory.createImage("seat_active", 90, 65, Align.center, this);
            active.setVisible(false);
            OverlayFactory.createImage("seat_frame", 90, 65, Align.center, this);
            avatar = OverlayFactory.createImage("ava_0", 10, 33, Align.bottomLeft, this);
            avatar.setSize(64, 64);
            nameLabel = OverlayFactory.createLabel("", Color.WHITE, 0.7f, 127, 82, Align.center, 100, 30, this);
            moneyLabel = OverlayFactory.createLabel("", Color.GOLD, 0.7f, 127, 48, Align.center, 100, 30, this);
        }

        public void setTurnActive(boolean active) {
            this.active.setVisible(active);
        }

        public void setRecord(RoomGenerator r) {
            ActionRunner.setImage(avatar, r.avatar, 64, 64);
            nameLabel.setText(r.playerName);
            setMoney(r.money);
        }

        public void setMoney(long money) {
            moneyLabel.setText(MoneyFormat.formatWithDots(money));
        }
    }
}
