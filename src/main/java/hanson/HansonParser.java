/*
 * Encodes the pitch steps of a phrase as numeric HANSON values and converts single values to and
 * from short text tokens. convertToHansonRepresentation walks consecutive note pairs. For each
 * pair it packs interval, octave, direction and the summed rhythm values of both notes into one
 * double. The ordinals of the HansonStatics enums become the thousands, hundreds and tens digits,
 * while repeats and rests get negative values instead. getDoubleForString and getStringForValue
 * map between such a double and a token: a letter triple plus a duration, or "loo" or "rest" plus
 * a duration.
 */
package hanson;

import data.IHanson;
import data.INote;
import data.IPhrase;

import java.text.DecimalFormat;

/*
 * Codierung der Intervalle
 * 
 * 0 bis 5xxx                  deklaration eines Musikintervalls (wenn Ton A zu Ton B das Intervall ergibt)
 * 
 * -10 abzueglich Dauer        deklaration von sich wiederholenden Tönen (läufe) 
 * 
 * -20 abzueglich Dauer        deklaration von Pausen
 * 
 */
public class HansonParser {
    
    /**
     * Generates a HANSON with the representation of the given IPhrase
     * @return the HANSON representation of the IPhrase
     */
    public static IHanson[] convertToHansonRepresentation(IPhrase iPhrase) {
        // Both arrays receive identical values for every note pair and differ only in the -3.0
        // that opens the second.
        IHanson[] iHanson = new IHanson[2];
        iHanson[0] = new IHanson();
        iHanson[1] = new IHanson();

        // Holds the previous note, so each value describes the step from note1 to note2. A phrase
        // with n notes yields n-1 values, plus the leading -3.0 in the second array.
        INote note1 = null;
        iHanson[1].addInterval(-3.0);

        for (INote note2 : iPhrase.getINotes()) {
            if (note1 == null) {
                note1 = note2;
            } else {
                int diff = Math.abs(note1.getPitch() - note2.getPitch());
                // A pitch of 0 on either side of the pair is taken as a rest, so the pair is coded
                // in the rest range below instead of as an interval.
                if (note1.getPitch() != 0 && note2.getPitch() != 0) {
                    if (diff > 0) {
                        // Ordinals (from enums) are starting with 0:
                        int interval = (diff - 1) % 6;
                        // The semitone difference is split into a step within a group of six and a
                        // group count capped by % 5. For example, pitches 60 and 67 give diff 7,
                        // interval index 0 (d) and octave index 1 (e).
                        int octave = ((diff - 1) / 6) % 5;
                        HansonStatics.NOTE_INTERVAL i = HansonStatics.NOTE_INTERVAL.values()[interval];
                        HansonStatics.OCTAVE_INERVAL o = HansonStatics.OCTAVE_INERVAL.values()[octave];
                        HansonStatics.DIRECTION d = (note2.getPitch() > note1.getPitch()) ? HansonStatics.DIRECTION.r
                                : HansonStatics.DIRECTION.l;
                        
                        // Continuing that example with rhythm values 1.0 and 0.5 and a rising
                        // pitch (r, ordinal 0), the value is 0 + 100 + 0 + 1.5 = 101.5.
                        iHanson[0].addInterval(i.ordinal() * 1000 + o.ordinal() * 100 + d.ordinal() * 10
                                + note2.getRhythmValue() + note1.getRhythmValue());
                        iHanson[1].addInterval(i.ordinal() * 1000 + o.ordinal() * 100 + d.ordinal() * 10
                                + note2.getRhythmValue() + note1.getRhythmValue());
                    }

                    if (diff == 0) {
                        double looping = -10.0;
                        // Equal pitches with rhythm values 1.0 and 0.5 give -10 - 1.5 = -11.5.
                        looping = looping - note2.getRhythmValue() - note1.getRhythmValue();
                        iHanson[0].addInterval(looping);
                        iHanson[1].addInterval(looping);
                    }

                } else {
                    // pauses
                    double rest = -20.00;
                    // Rhythm values 1.0 and 1.0 give -20 - 2.0 = -22.0.
                    rest = rest - note2.getRhythmValue() - note1.getRhythmValue();
                    iHanson[0].addInterval(rest);
                    iHanson[1].addInterval(rest);
                }

                note1 = note2;
            }
        }

        return iHanson;
    }

    /**
     * Analyses the given Hanson-String and returns the interval in Double
     * 
     * @param i String xxxxx
     * @return the Double interval of the String xxxx,xx
     */
    public static double getDoubleForString(String i) {

        // The "loo" and "rest" prefixes undo the negative codes, so "loo1.5" returns -11.5 and
        // "rest2" returns -22.0.
        if (i.startsWith("loo")){
            double duration = Double.parseDouble(i.replace("loo", ""));
            return -1*duration -10.0;
        }
        
        if (i.startsWith("rest")){
            double duration = Double.parseDouble(i.replace("rest", ""));
            return -1*duration -20.0;
        }
        
        // Any other token must hold three letters before its duration; for example, "sel1.5" is
        // read as s, e, l and duration "1.5".
        char note_int = i.charAt(0);
        char ocatve_int = i.charAt(1);
        char direction = i.charAt(2);
        String duration = i.substring(3);

        double interval = 0.0;

        // Letters not listed add nothing, which matches the d interval and its ordinal 0.
        switch (note_int){

        case 's':
            interval += 1000.0;
            break;
        case 'n':
            interval += 2000.0;
            break;
        case 'm':
            interval += 3000.0;
            break;
        case 'p':
            interval += 4000.0;
            break;
        case 't':
            interval += 5000.0;
            break;

        default:
            break;
        }

        switch (ocatve_int){

        case 'a':
            interval += 0.0;
            break;
        case 'e':
            interval += 100.0;
            break;
        case 'i':
            interval += 200.0;
            break;
        case 'o':
            interval += 300.0;
            break;
        case 'u':
            interval += 400.0;
            break;

        default:
            break;
        }

        switch(direction){

        case 'r':
            interval += 0.0;
            break;
        case 'l':
            interval += 10.0;
            break;

        default:
            break;
        }

        // For "sel1.5" the sum is 1000 + 100 + 10 + 1.5 = 1111.5.
        interval += Double.parseDouble(duration);

        return interval;
    }

    /**
     * Analyses the given interval in Double and returns a Hanson-String.
     * 
     * @param value double
     * @return the String representation(xxxxx) of the Double interval xxxx,xx
     */
    public static String getStringForValue(double value) {
        // DecimalFormat follows the default locale, so a comma decimal separator is replaced
        // before the text is parsed back to a double.
        DecimalFormat roundDuration = new DecimalFormat("#.##");
        String strHanson = "";

        // The cast truncates toward zero, so values from -10 down to just above -20 land here. For
        // example, -11.5 gives (-11.5 + 10) * -1 = 1.5 and the token "loo1.5" followed by a line
        // break.
        if ((int) (value / 10) == -1) {

            // looping =10 formel: wert*-1 -10
            double roundedValue = Double.valueOf(roundDuration.format((value + 10) * -1).replace(",",
                    "."));
            strHanson += "loo" + Math.abs(roundedValue) + "\n";

        } else if (((int) value / 10) <= -2) {

            // rest = 20 formel: wert +20
            double roundedValue = Double.valueOf(roundDuration.format(value + 20).replace(",", "."));
            // Values of -20 and below subtract the rest offset, so -22.0 + 20 = -2.0 is written as
            // its absolute value, "rest2.0", followed by a line break.
            strHanson += "rest" + Math.abs(roundedValue) + "\n";

        } else {
            // gewoehnnliches note -> noteinterval

            // erkennung von ord nach value
            HansonStatics.NOTE_INTERVAL i = HansonStatics.NOTE_INTERVAL.values()[(int) value / 1000];
            // Each enum index is the digit left after removing the higher places. For 1111.5 the
            // indices are 1 (s), then 1 (e) from 111.5 / 100, then 1 (l) from 11.5 / 10, leaving
            // 1.5 as the duration.
            HansonStatics.OCTAVE_INERVAL o = HansonStatics.OCTAVE_INERVAL.values()[(int) ((value - i.ordinal() * 1000) / 100.0)];
            HansonStatics.DIRECTION d = HansonStatics.DIRECTION.values()[(int) ((value - i.ordinal() * 1000 - o.ordinal() * 100) / 10.0)];

            // erkennung restlicher wert
            double roundedValue = Double.valueOf(roundDuration.format(
                    value - i.ordinal() * 1000 - o.ordinal() * 100 - d.ordinal() * 10).replace(",", "."));

            // Letters are appended in interval, octave, direction order, the same positions
            // getDoubleForString reads, so 1111.5 becomes "sel1.5".
            switch (i) {
            case s:
                strHanson += "s";
                break;
            case n:
                strHanson += "n";
                break;
            case m:
                strHanson += "m";
                break;
            case p:
                strHanson += "p";
                break;
            case t:
                strHanson += "t";
                break;
            case d:
                strHanson += "d";
                break;
            default:
                break;
            }

            switch (o) {
            case a:
                strHanson += "a";
                break;
            case e:
                strHanson += "e";
                break;
            case i:
                strHanson += "i";
                break;
            case o:
                strHanson += "o";
                break;
            case u:
                strHanson += "u";
                break;
            default:
                break;
            }

            switch (d) {
            case r:
                strHanson += "r";
                break;
            case l:
                strHanson += "l";
                break;
            default:
                break;
            }

            strHanson += Math.abs(roundedValue);

        }

        return strHanson;
    }

}
