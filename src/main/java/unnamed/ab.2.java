package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public class ab extends Camera {

    /**
     * matrix storage
     */
    protected float[] Code = new float[16];

    /**
     * transform object
     */
    private Transform transform = new Transform();

    /**
     * camera matrix without its translation
     */
    public static float[] Exceptions = new float[16];

    /**
     * current fov
     */
    private float fovy;

    /**
     * near culling distance
     */
    private float near;

    /**
     * camera aspect
     */
    private float aspect;

    /**
     * far culling distance
     */
    private float far;


    /**
     * setting 3D perspective
     *
     * @param aspect camera aspect ratio
     * @param fovy   field of view
     * @param near   near culling distance
     * @param far    far culling distance
     */
    public void Code(float aspect, float fovy, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
        setPerspective(this.fovy, this.aspect, this.near, this.far);
    }


    /**
     * update camera
     */
    public void Code() {
        // The static copy is shared by every camera, and the last one updated wins.
        System.arraycopy(Code, 0, Exceptions, 0, 16);
        // clearing position
        Exceptions[3] = 0f;
        Exceptions[7] = 0f;
        Exceptions[11] = 0f;

        // M3G reads the 16 floats in row-major order, which matches the layout built by ad.
        transform.set(Code);
        setTransform(transform);
    }
}
