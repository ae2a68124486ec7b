// Stand-in for AndroidX's TransitionSet: only the members the library pieces call or set.
package app.license;

import java.util.ArrayList;

public class TransitionSet extends Transition {

    public ArrayList transitions;
    public boolean started;
    public int changeFlags;
    public boolean playTogether;

    public void addTransition(Transition transition) {
        transitions.add(transition);
    }
}
