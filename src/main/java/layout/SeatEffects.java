package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/** The icons the seats show (SeatView.showIcon), so a new round can take them all off. */
public class SeatEffects {
    static final Array<Actor> icons = new Array<>();

    public static void clearAll() {
        for (Actor icon : icons) icon.remove();
        icons.clear();
    }
}
