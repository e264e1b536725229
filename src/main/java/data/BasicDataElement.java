package data;

import jm.music.data.Score;

/**
 * Interface to unify a score representation, which should 
 * ,already from the scratch, be compatible with the jm.music
 * library.
 *
 */
public interface BasicDataElement {

	/**
	 * @return The musical structure from the lowest to the highest level.
	 */
	public Score getMusicStructure();

}
