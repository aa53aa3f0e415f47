/*
 * Emits particles at random points in a rectangle whose top-left corner is the emitter's x, y.
 */
package rennetec.spaceengine.particle;

/**
 * Randomizes the X, Y position in the rectangle.
 * */
public class RectangleParticleEmitter extends ParticleEmitter {
	protected float createRectWidth, createRectHeight;

	public RectangleParticleEmitter(float width, float height) {
		this.createRectWidth = width;
		this.createRectHeight = height;
	}

	@Override
	public Particle createParticle() {
		// The base call has already set up the particle and added it to the list, so only its
		// position is offset here.
		Particle p = super.createParticle();

		// Randomize it yo!
		p.x += (Math.random() * createRectWidth);
		p.y += (Math.random() * createRectHeight);

		return p;
	}

	public float getCreateRectWidth() {
		return createRectWidth;
	}

	public float getCreateRectHeight() {
		return createRectHeight;
	}

}
