package graphics;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

/**
 * An effect image centred at (x, y) that pops up to `scale`. A looping one keeps turning until it
 * is removed; any other one stays a second, fades and removes itself. With play false it waits
 * hidden.
 */
public class HangEffect extends Image {
    public HangEffect(String name, float x, float y, float scale, boolean loop, boolean play, Group parent) {
        super(TextureLoader.findRegion(name));
        setPosition(x, y, Align.center);
        setOrigin(Align.center);
        setTouchable(Touchable.disabled);
        setScale(0);
        parent.addActor(this);
        setVisible(play);
        if (!play) return;
        if (loop) {
            addAction(Actions.parallel(Actions.scaleTo(scale, scale, 0.3f, Interpolation.swingOut), Actions.forever(Actions.rotateBy(-90, 1))));
        } else {
            addAction(Actions.sequence(Actions.scaleTo(scale, scale, 0.3f, Interpolation.swingOut), Actions.delay(1), Actions.fadeOut(0.3f), Actions.removeActor()));
        }
    }
}
