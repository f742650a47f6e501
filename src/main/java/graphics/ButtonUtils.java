/*
 * Turns any actor into a clickable button.
 */
package graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ButtonUtils {
    /** A click (press and release on the actor) runs the action. */
    public static void onClick(Actor actor, Runnable action) {
        // Lets the actor itself, not just its children, receive touches.
        actor.setTouchable(Touchable.enabled);
        // Each onClick call adds another listener, so two calls run the action twice per click.
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
    }
}
