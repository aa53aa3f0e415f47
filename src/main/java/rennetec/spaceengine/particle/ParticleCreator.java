package rennetec.spaceengine.particle;

/**
 * Creates particles, this is internally used by the particle drawer.
 * */
public abstract class ParticleCreator {
	/**
	 * May return null, as BitmapParticleCreator does when it has no bitmaps.
	 */
	public abstract Particle createParticle();
}
