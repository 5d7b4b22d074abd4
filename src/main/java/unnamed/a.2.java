package unnamed;

public final class a extends ak
{
	/**
	 * object's position
	 */
	p Code;

	/**
	 * point the object faces
	 */
	public p Exceptions;

	p InnerClasses;

	/**
	 * object's up vector
	 */
	p StackMap;

	float Code_2 = 120.0f;

	public a(final int value)
	{
	}

	/**
	 * updating object's transformation
	 */
	public final void Code()
	{
		// Writes the transform into the matrix array inherited from the parent class, which a
		// camera may share with the sprite.
		ad.Code(super.Code, this.Code, this.Exceptions, this.StackMap);
	}
}
