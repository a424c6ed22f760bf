// Fixed point math with 14 fraction bits; angles use 102942 ~ 2*pi, 51471 ~ pi, 25735 ~ pi/2
public final class FixedMath {
    static {
        divide(2949120, 51471);
    }

    public FixedMath() {}

    /* conversion functions */
    final static int toFixed(int val) {
        return val<<14;
    }


    final static int toIntRounded(int val) {
        int result;
        int tmp = val & 0x3fff;
        if (val > 0) {
            if (tmp < 8192)
                result = (val>>14);
            else
                result = (val>>14)+1;
        } else {
            if(tmp > 0)
                tmp = (1<<14) - tmp;
            if (tmp < (1<<13))
                result = -((-val)>>14);
            else
                result = -((-val)>>14)-1;
        }
        return (result);
    }

    final static int toIntTruncated(int val) {
        if (val >= 0)
            return val>>14;
        else
            return -((-val)>>14);
    }

    final static int multiply(int a, int b) {
        int result;
        result = (int)(((long)a*b)>>14);
        if (Math.abs(result) > Integer.MAX_VALUE) {
            if (result >= 0)
                result = Integer.MAX_VALUE;
            else result = Integer.MIN_VALUE;
        }
        return result;
    }

    final static int divide(int a,int b){
        long result = ((((long)a)<<28)/b)>>14;
        if (Math.abs(result) > Integer.MAX_VALUE)      throw new RuntimeException();
        return (int)result;
    }

    /*** Calculation functions***/

    // Newton iteration, 8 steps
    final static int sqrt(int val) {
        if (val == 0)
            return 0;
        int result = val + toFixed(1) >> 1;
        for (int i = 0; i < 8; i++)
            result = result + divide(val, result) >> 1;
        return result;
    }

    /* Taylor series: sin(x)~ x - (x^3/3!) + (x^5/5!)  */
    final static int sin(int a) {

        int i=1;

        if (a<0) {
            a=-a;
            i=-1;
        }
        if (a>102942) {
            a=a%102942;
        }

        int s=i;

        if (a>25735 && a<=51471) {
            a=51471- a;
        } else if (a>51471 &&
                a<=77206) {
            a=a-51471;
            s=-i;
        } else if (a>77206)  {
            a=102942-a;
            s=-i;
        }
        i = multiply(a,a);
        int ii = multiply(124,i);
        ii=ii-2720;
        ii=multiply(ii,i);
        ii=ii+16384;
        ii=multiply(ii,a);
        ii=s*ii;
        return ii;
    }

    static int cos(int a) {
        return sin(25735 - a);
    }


    /* Arc tangent of y/x, using the signs of both arguments to determine
     * the quadrant of the return value.
     */
    static int atan2(int y, int x) {

        if (x == 0) {   // limit x is zero do not solve arg tan
            if (y>=0) {
                return 25735;
            } else {
                return  (-25735);
            }
        }

        int i=1;
        if (y<0) {     // since PI is +/- workout the sign and work with it
            i=-1;
            y=-y;   //make y positive
        }
        int z=divide(y,x);     // Get the atan(y/x) then work out value
        int s=0;               // s remembers which side of the atan curve z is on
        if (z>16384) {
            z=divide(16384,z);
            s=1;
        } else if (z<-16384){
            z=divide(16384,z);
            s=2;
        }

        int ii = multiply(z,z);
        ii=ii+16384;
        ii=sqrt(ii);
        ii=divide(z,ii);  //z/sqrt( z^2+1)
        int q=sqrt(16384-ii);        // sqrt((1-z/sqrt(z^2+1)))

        int a=multiply(-307,ii);
        a=a+1216;
        int b=multiply(a,ii);
        b=b-3475;
        int c=multiply(b,ii);
        c=c+25734;

        int aa= (25735-multiply(q,c));

        /* take into account the quadrant z was moved from */
        if (s==1) {
            aa=(25735-aa);
        } else if (s==2)  {
            aa=(-25735-aa);
        }

        /* make the angle non-negative */
        aa=Math.abs(aa);
        // take into account the sign of x, of course x is not zero.
        if (x > 0) {
            return i*aa;
        } else {
            return i*(51471-aa);
        }

    }


}
