/*
 * Turns the image from sprite.Code_2() into a textured M3G quad and adds it to d.Code_19; remove
 * detaches it again. The geometry, the strip and the compositing and polygon modes are static and
 * shared, and the first constructor fills them in once. Each instance gets its own Image2D,
 * Texture2D, Appearance and Mesh.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class SpriteMesh {

	private m sprite;
	private Image2D image;
	private Texture2D texture;
	private Mesh mesh;
	private Appearance appearance;

	private int width;
	private int height;

	private p position;

	private static d game;

	/**
	 * Unit-square corners from -1 to 1 in x and y at z 0, stored as 4 vertices of 3 shorts each,
	 * giving a component size of 2 bytes.
	 */
	private static short[] positionData = { -1, -1, 0, 1, -1, 0, 1, 1, 0, -1,
			1, 0, };
	private static VertexArray positionArray = new VertexArray(
			positionData.length / 3, 3, 2);

	/**
	 * Texture t is 1 at the lower corners and 0 at the upper ones, so the image's top row sits at
	 * y = 1.
	 */
	private static short[] texCoordData = { 0, 1, 1, 1, 1, 0, 0, 0, };
	private static VertexArray texCoordArray = new VertexArray(
			texCoordData.length >> 1, 2, 2);

	private static VertexBuffer vertexBuffer = new VertexBuffer();

	/**
	 * One strip of four indices gives two triangles that cover the square; back faces are culled.
	 */
	private static int[] stripIndices = { 1, 2, 0, 3, };
	private static int[] stripLengths = { 4, };
	private static IndexBuffer stripArray = new TriangleStripArray(stripIndices,
			stripLengths);

	private static CompositingMode compositingMode = new CompositingMode();
	private static PolygonMode polygonMode = new PolygonMode();

	private static byte initialized = 0;

	public SpriteMesh(d game_, af arg1, m sprite, int npcPos,
			int arg3, int arg4) {
		this.sprite = sprite;
		this.image = new Image2D(Image2D.RGBA, this.sprite.Code_2());
		this.texture = new Texture2D(this.image);
		this.width = this.sprite.Code();
		this.height = this.sprite.Exceptions();
		this.position = new p(
				0 + (this.width >> 1), 0 + (this.height >> 1), 1F);

		// The shared buffers are filled only once; later instances reuse them and keep the first
		// game reference.
		if(initialized < 1) {
			game = game_;
			positionArray.set(0, positionData.length / 3, positionData);
			texCoordArray.set(0, texCoordData.length >> 1, texCoordData);
			vertexBuffer.setPositions(positionArray, 1.0F, null);
			vertexBuffer.setTexCoords(0, texCoordArray, 1.0F, null);
			vertexBuffer.setDefaultColor(0xaa7f80e1);
			compositingMode.setBlending(CompositingMode.REPLACE);
			polygonMode.setCulling(PolygonMode.CULL_BACK);
			new Transform();
			initialized = 1;
		}

		appearance = new Appearance();
		appearance.setPolygonMode(polygonMode);
		appearance.setCompositingMode(compositingMode);
		appearance.setTexture(0, texture);
		mesh = new Mesh(vertexBuffer, stripArray, appearance);
		// A half-size scale stretches the 2-unit square to the sprite size. For example, a width
		// of 32 scales x by 16, so the quad spans -16..16 before it is translated by the p built
		// from half the width, half the height and 1.
		mesh.scale(width >> 1, height >> 1, 1.0F);
		mesh.setTranslation(position.Code, position.Exceptions,
				position.InnerClasses);
		d.Code_19.addChild(mesh);
	}

	public final void remove() {
		d.Code_19.removeChild(mesh);
	}

	public final Mesh getMesh() {
		return mesh;
	}

}
