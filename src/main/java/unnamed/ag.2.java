package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

public final class ag {

    /**
     * wrapped group node
     */
    private Group group;

    static {
        // This transform is created when the class loads and is not kept.
        new Transform();
    }


    /**
     * constructor, creates an empty group
     */
    public ag() {
        group = new Group();
    }


    /**
     * constructor
     *
     * @param aGroup group to wrap
     */
    public ag(Group aGroup) {
        group = aGroup;
    }


    /**
     * set group's translation
     *
     * @param x x coord
     * @param y y coord
     * @param z z coord
     */
    public final void Code(float x, float y, float z) {
        group.setTranslation(x, y, z);
    }


    /**
     * rotate group
     *
     * @param angle rotation angle
     * @param ax    x of the rotation axis
     * @param ay    y of the rotation axis
     * @param az    z of the rotation axis
     */
    public final void Code(float angle, float ax, float ay, float az) {
        // postRotate adds to the current orientation and does not replace it, so repeated calls
        // accumulate.
        group.postRotate(angle, ax, ay, az);
    }


    /**
     * scale group
     *
     * @param sx x scale
     * @param sy y scale
     * @param sz z scale
     */
    public final void Exceptions(float sx, float sy, float sz) {
        // scale multiplies the existing scale, so repeated calls compound it. For example, 2 then
        // 2 gives 4.
        group.scale(sx, sy, sz);
    }


    /**
     * @return wrapped group node
     */
    public final Group Code() {
        // The node itself is returned, not a copy, so changes to it act on this wrapper's group.
        return group;
    }
}
