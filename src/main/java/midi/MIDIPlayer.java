package midi;

import data.BasicDataElement;

import jm.util.Play;

/**
 * Klasse empfangt Daten aus IPhrase/IMotif um diese anzuspielen
 * 
 *
 */
public class MIDIPlayer {

	/**
	 * Schickt Datenelemente an jMusic zum abspielen
	 * 
	 * @param musicElement
	 */
	public static void play(BasicDataElement musicElement) {
		Play.midi(musicElement.getMusicStructure(), false);
	}
	public static void stop() {
		Play.stopMidi();
	}
}
