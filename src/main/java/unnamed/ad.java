package unnamed;

import javax.microedition.m3g.Transform;

public final class ad {

    static {
        new ad();
    }

    /**
     * tmp vector
     */
    private static p tmpA = new p();

    /**
     * tmp vector
     */
    private static p tmpB = new p();

    /**
     * tmp vector
     */
    private static p tmpC = new p();

    /**
     * constructor, creates a transform that is not kept
     */
    public ad() {
        new Transform();
    }


    /**
     * compose transformation matrix
     *
     * @param matrix   output matrix
     * @param position object's position
     * @param target   point the object faces
     * @param up       up vector
     */
    public static void Code(float[] matrix, p position, p target, p up) {
        // forward axis
        p.Code(tmpA, position, target);
        // The forward axis is normalized before the cross products, so the side and up axes come
        // out at unit length as long as up is not parallel to forward.
        tmpA.Code();

        // setting matrix column
        matrix[2] = tmpA.Code;
        // Each axis fills a column of a row-major matrix: the side axis goes to 0/4/8, the up axis
        // to 1/5/9, and the forward axis to 2/6/10.
        matrix[6] = tmpA.Exceptions;
        matrix[10] = tmpA.InnerClasses;
        matrix[14] = 0.0f;

        // side axis from up and forward axes
        p.Exceptions(tmpB, up, tmpA);
        tmpB.Code();

        matrix[0] = tmpB.Code;
        matrix[4] = tmpB.Exceptions;
        matrix[8] = tmpB.InnerClasses;
        matrix[12] = 0.0f;

        // up axis from forward and side axes
        p.Exceptions(tmpC, tmpA, tmpB);
        matrix[1] = tmpC.Code;
        matrix[5] = tmpC.Exceptions;
        matrix[9] = tmpC.InnerClasses;
        matrix[13] = 0.0f;

        // translation
        matrix[3] = position.Code;
        matrix[7] = position.Exceptions;
        matrix[11] = position.InnerClasses;
        matrix[15] = 1.0f;
    }
}
