package hanson;

public class HansonStatics {
	/*
	 * mögliche Oktaven intervalle
	 */
	public static enum OCTAVE_INERVAL {
		a, // 0 = gelichton
		e, // 100 = zweite
		i, // 200 = dritte
		o, // 300 = vierte
		u // 400 = fünfte oktave
	};

	/*
	 * mögliche Grundtön intervalle
	 */
	public static enum NOTE_INTERVAL {
		d, // 0 = doppelt
		s, // 1000 = sekunde
		n, // 2000 = terze
		m, // 3000 = quarte
		p, // 4000 = quinte
		t// 5000 = sechste
	};

	/*
	 * mögliche richtungen (auf oder abwärts)
	 */
	public static enum DIRECTION {
		r, // 0 - right - höhere frequenz
		l// 10 - left - tiefere frequenz
	};
}
