/*
 * Abstract creator base; createParticle returns null unless a subclass overrides it.
 */
package rennetec.spaceengine.particle;

public abstract class DrawableParticleCreator extends ParticleCreator {

	@Override
	public Particle createParticle() {
		return null;
	}

}
