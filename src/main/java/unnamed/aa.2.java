package unnamed;

public final class aa {

    /**
     * main class
     */
    af Code;

    /**
     * world
     */
    d Code_2;

    /**
     * pool's container
     */
    public ah[] Code_3;

    /**
     * number of used slots
     */
    public int Code_4;


    /**
     * constructor
     *
     * @param theMain game object
     * @param aWorld  world object
     * @param theSize unused, the pool always has 100 slots
     */
    public aa(af theMain, d aWorld, int theSize) {
        Code = theMain;
        Code_2 = aWorld;

        Code_3 = new ah[100];
        for (int i = 0; i < 100; ++i) {
            ah obj = new ah(this);
            // -1 marks a free slot
            obj.Code_2 = -1;
            Code_3[i] = obj;
        }

        Code_4 = 0;
    }


    /**
     * add new particle
     *
     * @param id   particle's id
     * @param x    x coord of the particle
     * @param y    y coord of the particle
     * @param vx   x speed of the particle
     * @param vy   y speed of the particle
     * @param life particle's life
     */
    public final void Code(final byte id, final int x, final int y, final int vx, final int vy, final int life) {
        // When all 100 slots are taken, the new particle is dropped without notice.
        if (Code_4 >= Code_3.length)
            return;

        // The count rises before the free slot is found; the check above keeps the count and a
        // free slot in step.
        ++Code_4;

        ah particle;
        for (int i = 0, len = Code_3.length; i < len; ++i) {
            particle = Code_3[i];
            // A slot with id -1 is free; the first free slot found is reused.
            if (particle.Code_2 == -1) {
                particle.Code = x;
                particle.Exceptions = y;
                particle.InnerClasses = vx;
                particle.StackMap = vy;
                particle.Code_2 = id;
                particle.V = life;
                particle.Exceptions_2 = 0;

                Code_3[i] = particle;
                break;
            }
        }
    }


    /**
     * remove particle from the pool
     *
     * @param index   particle's index in the pool
     */
    public final void Code(final int index) {
        // The index is not checked, and a slot that is already free still lowers the count, so
        // callers must free each slot only once.
        Code_3[index].Code_2 = -1;
        --Code_4;
    }
}
