package unnamed;

public final class ac extends ab {
    /**
     * sprites container
     */
    private ai sprites;


    /**
     * setting 3D perspective
     *
     * @param aspect display aspect ratio
     * @param fovy   field of view
     * @param near   near clipping plane
     * @param far    far clipping plane
     */
    public final void Code(float aspect, float fovy, float near, float far) {
        super.Code(aspect, fovy, near, far);
        // The sprite list exists only after this call, so it must come before adding or updating
        // sprites.
        sprites = new ai();
    }


    /**
     * update complex transform
     */
    public final void Code() {
        // Sprites are updated before the camera so that they read the camera matrix as it was last
        // set.
        ai tmp = sprites;
        Object[] list = tmp.Code;

        // updating sprites transform
        for (int i = 0, len = tmp.Code_2; i < len; ++i) {
            ((ak) list[i]).Code();
        }

        // updating camera
        super.Code();
    }

    /**
     * add instance to container
     *
     * @param sprite sprite instance
     */
    public final void Code(ak sprite) {
        sprites.Code(sprite);
        // attach camera transform
        sprite.Code = super.Code;
    }


}
