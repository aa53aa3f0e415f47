package rennetec.spaceengine.particle;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import rennetec.spaceengine.SpaceObject;

/**
 * A particle emitter draws particles.
 * */
public abstract class ParticleEmitter extends SpaceObject {
	/**
	 * Must be set before emitting. createParticle dereferences it and uses its result without a
	 * null check.
	 */
	protected ParticleCreator particleCreator;
	/**
	 * live adds to this list and draw removes expired entries from it. getParticles returns this
	 * same list.
	 */
	protected ArrayList<Particle> particles = new ArrayList<Particle>();

	protected boolean emitting = false;

	/** How many particles per second are being pumped out? */
	protected float particlesPerSecond = 10f;

	/** How old are the particles generated? */
	protected int particleMaxAge = 2000;
	/**
	 * How long the particle age can randomized up to an artbitrary number (will
	 * be added to the max age)
	 */
	protected int particleMaxAgeRandomizer = 0;

	protected float particleSpeedX = 0;
	protected float particleSpeedY = 0;

	protected float particleAccellerationX = 0;
	protected float particleAccellerationY = 0;

	/** How big are the particles? */
	protected float particleWidth = 50;
	protected float particleHeight = 50;

	/**
	 * Randomize the speed of the particle, it will be randomized between 0 and
	 * this number!
	 * */
	protected float particleSpeedXRandomizer = 0;
	protected float particleSpeedYRandomizer = 0;

	/** Relative size increase, randomized between 0 and this number */
	protected float particleSizeRandomizer = 0;

	/** When the particle emitter was started */
	protected long startedAt;

	/** When the last draw was performed */
	protected long lastTimeDrawn;

	/**
	 * How long will we emit particles (ms)? Values of 0 or less emit without
	 * end
	 */
	protected long emitDuration = -1;

	/** How much particles are emitted? */
	protected long particlesCreated;

	/** When connected to something? */
	protected SpaceObject connectedTo;
	/**
	 * Relative X, Y when connected to something, these will contain relative
	 * position
	 */
	protected float connectedToXOffset, connectedToYOffset;

	protected boolean fadeOut;

	/** Show expired particles at full alpha instead of hiding them when fading out? */
	protected boolean finalFadeOutFlicker = false;

	/**
	 * You can override this
	 */
	public Particle createParticle() {
		// Needs a non-null particle, because its fields are assigned right away.
		Particle p = particleCreator.createParticle();

		// With max age 2000 and randomizer 500, the result is 2000 to 2499 after the int cast.
		p.maxAge = (int) ((Math.random() * particleMaxAgeRandomizer) + particleMaxAge);
		p.x = x;
		p.y = y;
		// The speed lies in [speed, speed + randomizer). A negative randomizer pulls it lower.
		p.sx = (float) ((particleSpeedXRandomizer * Math.random())
				+ particleSpeedX);
		p.sy = (float) ((particleSpeedYRandomizer * Math.random())
				+ particleSpeedY);

		// small randomization on the size
		float sizeRand = (float) (particleSizeRandomizer * Math.random());
		// The same sizeRand scales both sides, which keeps the aspect ratio. Width 50 with
		// randomizer 0.5 gives 50 to 75.
		p.w = particleWidth * (sizeRand + 1);
		p.h = particleHeight * (sizeRand + 1);

		// Added here, so overrides that call super get the particle tracked and can still adjust
		// it.
		particles.add(p);
		return p;
	}

	/**
	 * Starts emitting (this just sets emits to true and the start time) Call
	 * this *AFTER* setting emitter variables
	 */
	public void start() {
		// The particle count is derived from startedAt. particlesCreated is not cleared here;
		// reset() does that.
		startedAt = System.currentTimeMillis();
		emitting = true;
	}

	/**
	 * Sets a connected SpaceObject. The X, Y will be replaced in the live
	 * method!
	 * 
	 * @param xOffset
	 *            Additional X offset
	 * @param yOffset
	 *            Additional Y offfset
	 **/
	public void setConnectedTo(SpaceObject obj, float xOffset, float yOffset) {
		connectedToXOffset = xOffset;
		connectedToYOffset = yOffset;
		connectedTo = obj;
	}

	@Override
	public void live() {
		// Follows the target before emitting, so new particles spawn at its current position.
		if (connectedTo != null) {
			// set myself to that!
			x = connectedTo.x + connectedToXOffset;
			y = connectedTo.y + connectedToYOffset;
		}

		if (emitting) {
			long now = System.currentTimeMillis();
			long time = (now - startedAt);

			// An emitDuration of 0 or less never stops. This branch runs on the tick emission
			// stops, and kill() is called if no particles remain then, else by a later tick.
			if (emitDuration > 0 && time > emitDuration) {
				// emitting too long, stop!
				emitting = false;

				if (particles.size() == 0) {
					// no more particles
					kill();
				}
			} else {
				if (particlesPerSecond > 0) {
					// The number of particles due since start. 1500 ms at 10 per second gives 1500
					// / 100 = 15. The loop creates every missing one, so a late tick catches up. A
					// rate of 0 or less emits nothing.
					int nbParticles = (int) ((double) time / (1000f / particlesPerSecond));

					while (particlesCreated < nbParticles) {
						createParticle();
						particlesCreated++;
					}
				}
			}
		} else if (emitDuration > 0 && startedAt > 0 && particles.size() == 0
				&& System.currentTimeMillis() - startedAt > emitDuration) {
			// Emission ended with particles still alive: gone once the last one has expired.
			kill();
		}

	}

	/**
	 * Restarts the due count from zero at the current time. The emitting flag is left alone.
	 */
	public void reset() {
		particlesCreated = 0;
		startedAt = System.currentTimeMillis();
	}

	@Override
	public void draw(Canvas c) {
		// Set particle alpha
		long now = System.currentTimeMillis();
		// The first draw uses deltaT 0, so particles do not jump by the whole time since epoch.
		float deltaT = 0;
		if (lastTimeDrawn > 0) {
			deltaT = (float) ((now - lastTimeDrawn) / 1000d);
		}

		// Expired particles are collected and removed after the loop rather than during the
		// indexed walk.
		ArrayList<Particle> killems = new ArrayList<Particle>();

		for (int i = 0; i < particles.size(); i++) {
			Particle p = particles.get(i);

			if (p != null) {
				long age = now - p.createdAt;

				// An expired particle is still moved and drawn this frame.
				if (age > p.maxAge) {
					// age is above death. destroy that cool kid.
					killems.add(p);
				}

				// Alpha is set on the shared paint before each particle draws. Without fadeOut it
				// is not touched here.
				if (fadeOut) {
					// set alpha
					if (age > p.maxAge) {
						// Very old
						if (finalFadeOutFlicker) {
							paint.setAlpha(255);
						} else {
							paint.setAlpha(0);
						}
					} else {
						// Age 500 with maxAge 2000 gives progress 0.25 and alpha 191.
						double progress = (double) age / p.maxAge;
						paint.setAlpha((int) ((1 - progress) * 255));
					}
				}

				// Move particle
				moveParticle(p, deltaT);

				// Godlike creature let me be draw!
				p.draw(c, paint);
			}
		}

		// If removal throws, the expired particles stay and are collected again on the next draw.
		try {
			particles.removeAll(killems);
		} catch (ConcurrentModificationException e) {
		}

		lastTimeDrawn = now;
	}

	/**
	 * You can override this if you want...
	 */
	public void moveParticle(Particle p, float deltaT) {
		// Move particle the way you want.

		p.sx += particleAccellerationX * deltaT;
		p.sy += particleAccellerationY * deltaT;
		// Uses the speed already changed by acceleration this frame. Speeds are per second, so sx
		// 100 with deltaT 0.016 moves 1.6.
		p.x += p.sx * deltaT;
		p.y += p.sy * deltaT;
	}

	public boolean isEmitting() {
		return emitting;
	}

	public void setEmitting(boolean emitting) {
		this.emitting = emitting;
	}

	public float getParticlesPerSecond() {
		return particlesPerSecond;
	}

	public void setParticlesPerSecond(float particlesPerSecond) {
		this.particlesPerSecond = particlesPerSecond;
	}

	public ParticleCreator getParticleCreator() {
		return particleCreator;
	}

	public void setParticleCreator(ParticleCreator particleCreator) {
		this.particleCreator = particleCreator;
	}

	public ArrayList<Particle> getParticles() {
		return particles;
	}

	public long getStartedAt() {
		return startedAt;
	}

	public long getParticlesCreated() {
		return particlesCreated;
	}

	public int getParticleMaxAge() {
		return particleMaxAge;
	}

	public void setParticleMaxAge(int particleMaxAge) {
		this.particleMaxAge = particleMaxAge;
	}

	public int getParticleMaxAgeRandomizer() {
		return particleMaxAgeRandomizer;
	}

	public void setParticleMaxAgeRandomizer(int particleMaxAgeRandomizer) {
		this.particleMaxAgeRandomizer = particleMaxAgeRandomizer;
	}

	public float getParticleSpeedX() {
		return particleSpeedX;
	}

	public void setParticleSpeedX(float particleSpeedX) {
		this.particleSpeedX = particleSpeedX;
	}

	public float getParticleSpeedY() {
		return particleSpeedY;
	}

	public void setParticleSpeedY(float particleSpeedY) {
		this.particleSpeedY = particleSpeedY;
	}

	public float getParticleAccellerationX() {
		return particleAccellerationX;
	}

	public void setParticleAccellerationX(float particleAccellerationX) {
		this.particleAccellerationX = particleAccellerationX;
	}

	public float getParticleAccellerationY() {
		return particleAccellerationY;
	}

	public void setParticleAccellerationY(float particleAccellerationY) {
		this.particleAccellerationY = particleAccellerationY;
	}

	public float getParticleWidth() {
		return particleWidth;
	}

	public void setParticleWidth(float particleWidth) {
		this.particleWidth = particleWidth;
	}

	public float getParticleHeight() {
		return particleHeight;
	}

	public void setParticleHeight(float particleHeight) {
		this.particleHeight = particleHeight;
	}

	public float getParticleSpeedXRandomizer() {
		return particleSpeedXRandomizer;
	}

	public void setParticleSpeedXRandomizer(float particleSpeedXRandomizer) {
		this.particleSpeedXRandomizer = particleSpeedXRandomizer;
	}

	public float getParticleSpeedYRandomizer() {
		return particleSpeedYRandomizer;
	}

	public void setParticleSpeedYRandomizer(float particleSpeedYRandomizer) {
		this.particleSpeedYRandomizer = particleSpeedYRandomizer;
	}

	public float getParticleSizeRandomizer() {
		return particleSizeRandomizer;
	}

	public void setParticleSizeRandomizer(float particleSizeRandomizer) {
		this.particleSizeRandomizer = particleSizeRandomizer;
	}

	public long getLastTimeDrawn() {
		return lastTimeDrawn;
	}

	public long getEmitDuration() {
		return emitDuration;
	}

	public void setEmitDuration(long emitDuration) {
		this.emitDuration = emitDuration;
	}

	public boolean isFadeOut() {
		return fadeOut;
	}

	public void setFadeOut(boolean fadeOut) {
		this.fadeOut = fadeOut;
	}

	public boolean isFinalFadeOutFlicker() {
		return finalFadeOutFlicker;
	}

	public void setFinalFadeOutFlicker(boolean finalFadeOutFlicker) {
		this.finalFadeOutFlicker = finalFadeOutFlicker;
	}
}
