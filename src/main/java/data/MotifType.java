package data;

/**
 * The kinds of motifs the detection finds, in the order of the motif tabs
 * of the main window.
 *
 */
public enum MotifType {
	REPETITION, VARIATION, RHYTHMIC
}
