package rennetec.spaceengine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds every live object. The static instance is the most recently constructed Ether, and
 * SpaceObject constructors read it.
 */
public class Ether {

	protected List<SpaceObject> objects;

	protected SpaceView spaceView;
	
	protected Comparator<SpaceObject> layerComparator;
	
	public static Ether instance;
	
	/** Constructor
	 * @param spaceView - view containing this ether
	 */
	public Ether(SpaceView spaceView) {
		// Single add and remove calls are synchronized. Index loops can still see the list shrink
		// between size() and get().
		objects = Collections.synchronizedList (new ArrayList<SpaceObject>());
		this.spaceView = spaceView;
		instance = this;
		layerComparator =  new Comparator<SpaceObject>() {
			@Override
			public int compare(SpaceObject lhs, SpaceObject rhs) {
				   // Orders by ascending layer, and equal layers compare as 0.
				   return lhs.layer == rhs.layer ? 0 : lhs.layer > rhs.layer? 1:-1;
			}
		};
	}

	/**
	 * Calls live() once for each object.
	 * Removes kill-flagged objects from the list.
	 */
	public void live() {
		// Flagged objects are removed after the loop so that indices do not shift mid-iteration.
		ArrayList<SpaceObject> killems = new ArrayList<SpaceObject>();// Container for objects about to be removed
		for (int i = 0; i < objects.size(); i++) {
			SpaceObject o = objects.get(i);
			if (o != null) {
				if (o.killme) {
					killems.add(o);
					// onKilled() runs in the same frame the flag is seen, before the object leaves
					// the list.
					this.killObject(o);
				} else {
					o.live();// Let the sucker live if not marked for death
				}
			}
		}
		objects.removeAll(killems);//kill
	}

	
	/**
	 * Adds space object to the ether.
	 */
	public void addSpaceObject(SpaceObject o) {
		objects.add(o);
	}
	
	/** Removes given collection of objects from the ether.
	 */
	public void removeSpaceObjects(Collection<SpaceObject> objects) {
		this.objects.removeAll(objects);
	}

	/** Remove the given object from the ether
	 * Removes object from the Ether reference list.
	 * Does NOT recycle object.
	 */
	public void removeSpaceObject(SpaceObject o) {
		objects.remove(o);
	}

	/** Removes all items from the ether, calling killObject() on each of them first.
	 */
	public void clearSpaceObjects() {
		// Every object gets killObject() twice, so onKilled() must tolerate repeat calls.
		for(int repeat = 0; repeat < 2;repeat++){
			for (int i = 0; i < objects.size(); i++) {
				SpaceObject o = objects.get(i);
					killObject(o);
			}
		}
		objects.clear();
	}
	
	/** Instantly clean up after the given object. This method prepares the object
	 * for removal and calls its onKilled() method without delay.
	 */
	public void killObject(SpaceObject o) {
		o.killed = true;
		o.onKilled();
	}
	
	public void killAllObjects(){
		
	}
	

	/** Fetches list of objects in this ether.
	 * Note that the list may change during iteration.
	 */
	public List<SpaceObject> getObjects() {
		return objects;
	}


	public SpaceView getSpaceView() {
		return spaceView;
	}
}
