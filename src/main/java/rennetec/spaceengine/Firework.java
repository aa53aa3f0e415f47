/*
 * A burst of particles that fly out from one point, fall under gravity, whiten and fade, and then
 * remove themselves. The constructor creates every particle at once with a random speed and
 * direction scaled to the scene width read from Ether.instance, so an Ether and its view must
 * exist first. Each live() call moves the particles by the view's frame time and ages their
 * colours. Once the age reaches maxAge the firework calls kill() so the ether drops it. draw()
 * paints each particle as a small square.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;

public class Firework extends SpaceObject {
	protected ArrayList<Particle> particles;

	protected float hue;
	protected int nbParticles;
	protected float force;
	protected float glowTime;
	protected int maxAge;
	protected float gravity;

	protected int alpha;
	protected int alphaBase;

	protected boolean alphaDecay;

	protected float size;

	protected int height;

	public Firework(float x, float y, float hue, int nbParticles, float force,
			float glowTime) {
		particles = new ArrayList<Particle>();
		this.hue = 0;
		this.nbParticles = 66;
		this.force = 1;
		this.glowTime = 800;
		this.maxAge = 2222;
		this.gravity = 0.6f;
		this.alpha = 255;
		this.alphaBase = 255;
		this.alphaDecay = false;

		this.hue = hue;
		this.nbParticles = nbParticles;
		this.force = force;
		this.glowTime = glowTime;
		float width = Ether.instance.getSpaceView().sceneWidth;
		// The square's side scales with scene width, e.g. a 1000 px wide scene gives 3.5 px.
		this.size = 0.0035f * width;

		this.height = Ether.instance.getSpaceView().sceneHeight;

		for (int i = 0; i < nbParticles; i++) {
			Particle p = new Particle();
			p.x = x;
			p.y = y;
			// Speed lies between -0.225 and 0.225 times force times width per second; the angle is
			// limited to 0..π, and the negative speeds cover the other half circle.
			float speed = (float) ((Math.random() - 0.5) * force * width * 0.45f);
			float rad = (float) (Math.random() * Math.PI);
			p.sx = (float) (Math.sin(rad) * speed);
			p.sy = (float) (Math.cos(rad) * speed);

			p.hsv = new float[] { (float) (hue + Math.random() * 30), 0, 1 };
			particles.add(p);
		}
	}

	public Firework(float x, float y, float hue) {
		this(x, y, hue, 66, 1, 800);
	}

	@Override
	public void live() {
		float deltaT = Ether.instance.getSpaceView().deltaTFloat;
		long age = this.getAge();
		// Fraction of life used, clamped to 1, e.g. 1111 ms of 2222 gives 0.5.
		float pAge = (float) age / maxAge;
		if (pAge > 1) {
			pAge = 1;
		}

		if (this.alphaDecay) {
			// alpha decay
			this.alpha = (int) ((1 - pAge) * this.alphaBase);
		}

		if (pAge == 1) {
			this.kill();
		} else {
			for (Particle p : particles) {
				p.sy = p.sy + gravity * deltaT * height;
				p.x = p.x + p.sx * deltaT;
				p.y = p.y + p.sy * deltaT;
				// Saturation grows from 0 with age over glowTime, so colours start white.
				p.hsv[1] = age / this.glowTime;

				if (!this.alphaDecay) {
					p.hsv[2] = 1 - pAge;
				}

			}
		}
	}

	@Override
	public void draw(Canvas c) {
		for (int i = 0; i < particles.size(); i++) {
			Particle p = particles.get(i);
			
			if (i == 0) {
				// Colour and alpha come from the first particle only and are reused for every
				// square.
				paint.setColor(Color.HSVToColor(p.hsv));
				paint.setAlpha(this.alpha);
			}

			c.drawRect(p.x, p.y, p.x + this.size, p.y + size, paint);// draws each particle as a small square
		}
	}

	private static class Particle {
		public float x;
		public float y;
		public float sx;
		public float sy;
		public float[] hsv;
	}

	///////////////////////////////// bean pattern getters & setters

	public float getHue() {
		return this.hue;
	}

	public void setHue(float hue) {
		this.hue = hue;
	}

	public int getNbParticles() {
		return this.nbParticles;
	}

	public void setNbParticles(int nbParticles) {
		this.nbParticles = nbParticles;
	}

	public float getForce() {
		return this.force;
	}

	public void setForce(float force) {
		this.force = force;
	}

	public float getGlowTime() {
		return this.glowTime;
	}

	public void setGlowTime(float glowTime) {
		this.glowTime = glowTime;
	}

	public int getMaxAge() {
		return this.maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public float getGravity() {
		return this.gravity;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public int getAlpha() {
		return this.alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		// Also resets the decay base, so alphaDecay fades from this new value.
		this.alphaBase = alpha;
	}

	public boolean isAlphaDecay() {
		return this.alphaDecay;
	}

	public void setAlphaDecay(boolean alphaDecay) {
		this.alphaDecay = alphaDecay;
	}

}
