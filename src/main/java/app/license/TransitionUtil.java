/*
 * Starts a delayed transition on a FrameLayout. The root is marked pending and a copy of the given
 * or default transition captures its start values. Transitions already running on that root are
 * paused, and a MultiListener is attached to the root's pre-draw and attach-state callbacks.
 * Running transitions are looked up in a per-thread map held only weakly, which is rebuilt
 * whenever it has been collected.
 */
package app.license;

import android.util.ArrayMap;
import android.widget.FrameLayout;

import com.cyrimex.app.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TransitionUtil
{

    /**
     * Used when no transition is given: fade out, change bounds, then fade in, played in sequence
     * since playTogether is false.
     */
    public static final TransitionSet defaultTransition;
    public static final ThreadLocal sceneTransitionMap;
    /**
     * Roots with a transition pending; a root already listed here is skipped by
     * beginDelayedTransition.
     */
    public static final ArrayList pendingScenes;

    public static void beginDelayedTransition(FrameLayout framelayout, Transition transition)
    {
        ArrayList pending = pendingScenes;
        // A root not yet laid out is skipped as well and is not added to the pending list.
        if(!pending.contains(framelayout) && framelayout.isLaidOut())
        {
            pending.add(framelayout);
            // Cloned so the shared default, or the caller's transition, is never changed by this
            // run.
            Transition transition1 = (transition == null ? defaultTransition : transition).clone();
            ArrayList running = (ArrayList)getSceneTransitionMap().getOrDefault(framelayout, null);
            if(running != null && running.size() > 0)
            {
                for(Transition runningTransition : (ArrayList<Transition>)running)
                {
                    runningTransition.pause(framelayout);
                }
            }
            // true marks these as start values.
            transition1.captureValues(framelayout, true);
            if(framelayout.getTag(R.id.transition_current_scene) != null)
            {
                throw new ClassCastException();
            }
            framelayout.setTag(R.id.transition_current_scene, null);
            MultiListener listener = new MultiListener();
            listener.transition = transition1;
            listener.sceneRoot = framelayout;
            framelayout.addOnAttachStateChangeListener(listener);
            framelayout.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    public static ArrayMap getSceneTransitionMap()
    {
        ThreadLocal threadlocal = sceneTransitionMap;
        // A missing reference and a collected map both lead to a fresh map stored for this thread.
        Reference reference = (WeakReference)threadlocal.get();
        if(reference != null)
        {
            ArrayMap map = (ArrayMap)reference.get();
            if(map != null)
                return map;
        }
        ArrayMap map = new ArrayMap();
        threadlocal.set(new WeakReference(map));
        return map;
    }

    static 
    {
        TransitionSet transitionset = new TransitionSet();
        transitionset.transitions = new ArrayList();
        transitionset.started = false;
        transitionset.changeFlags = 0;
        transitionset.playTogether = false;
        transitionset.addTransition(new Fade(2));
        transitionset.addTransition(new ChangeBounds());
        transitionset.addTransition(new Fade(1));
        defaultTransition = transitionset;
        sceneTransitionMap = new ThreadLocal();
        pendingScenes = new ArrayList();
    }
}
