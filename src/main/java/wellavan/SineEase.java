/*
 * Computes quarter-sine curves of elapsed time t: valueAt adds amplitude times the sine to offset,
 * and the static helpers scale d or yield an alpha from 0 to 255. Each returns fixed values at t 0
 * and once t passes the period.
 */
package wellavan;

public final class SineEase {
    private int amplitude;
    private int angle;
    private int end;
    private int offset;
    private int period;
    private int start;
    private int target;

    public SineEase() {
        amplitude = 0;
    }

    public final void configure(int begin, int finish, int desired) {
        start = begin;
        offset = -260;
        end = finish;
        target = desired;
        period = 1000;
        angle = 90;
        amplitude = Math.abs(offset - target);
    }

    public final void reset() {
        start = 0;
        offset = 0;
        end = 0;
        target = 0;
        period = 1000;
        angle = 90;
        amplitude = 225;
    }

    public final float valueAt(int t) {
        if (t == 0) {
        return offset;
        }
        if (t > period) {
        return target;
        }
        // Degrees are computed in integer math first; t 500 of 1000 gives 45 degrees, so after
        // configure with target 0 the value is -260 + 0.707 × 260, about -76.
        double theta = Math.toRadians(angle * t / period);
        return (float) (offset + Math.sin(theta) * amplitude);
    }
    
    public static float sineScale(int t, int d){
        if (t==0) return 0;
        if (t>1000) return d;
        return (float)(d * Math.sin(Math.toRadians((90*t)/1000)));
    }

    public static int sineIntScale(int t, int p, int d) {
        if (t == 0) return 0;
        if (t > p) return d;
        return (int)(d * Math.sin(Math.toRadians((90*t)/p)));
    }

    /**
     * Rises from 0 to 255 as the cosine falls; t 500 of 1000 gives 45 degrees and alpha 74.
     */
    public static int cosineAlpha(int t, int p) {
        if (t == 0) return 0;
        if (t > p) return 0xFF;
        return (int)(255.0 - Math.cos(Math.toRadians((90*t)/p)) * 255.0);
    }

}
