/* Stand-in for processing.video.Movie: the decoder jcodec decodes the frame that the sketch plays or jumps to. */
package processing.video;

import java.awt.image.BufferedImage;
import java.io.File;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.AWTUtil;

import processing.core.PApplet;
import processing.core.PImage;

public class Movie extends PImage {

	SeekableByteChannel in;
	FrameGrab grab;
	DemuxerTrackMeta meta;
	Picture frame;
	int shown = -1;

	public Movie(PApplet parent, String filename) {
		this.parent = parent;
		File file = new File(parent.dataPath(filename));
		if (!file.exists()) file = new File(parent.sketchPath(filename));
		if (!file.exists()) file = new File(filename);
		try {
			grab = FrameGrab.createFrameGrab(in = NIOUtils.readableChannel(file));
			meta = grab.getVideoTrack().getMeta();
		}
		catch (Exception e) {
			throw new RuntimeException("Could not load movie file " + filename, e);
		}
	}

	public float duration() {
		return (float) meta.getTotalDuration();
	}

	public float getSourceFrameRate() {
		return meta.getTotalFrames() / duration();
	}

	/**
	 * In this stub, play only decodes and shows the first frame. In processing.video, play starts
	 * continuous playback.
	 */
	public void play() {
		jump(0);
	}

	public void jump(float where) {
		int n = Math.min(Math.round(where * getSourceFrameRate()), meta.getTotalFrames() - 1);
		if (n == shown) return;
		try {
			if (n != shown + 1) grab.seekToFramePrecise(n);
			frame = grab.getNativeFrame();
			shown = n;
			parent.getClass().getMethod("movieEvent", Movie.class).invoke(parent, this);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void read() {
		BufferedImage image = AWTUtil.toBufferedImage(frame);
		init(image.getWidth(), image.getHeight(), RGB);
		image.getRGB(0, 0, width, height, pixels, 0, width);
		updatePixels();
	}

	public void dispose() {
		NIOUtils.closeQuietly(in);
	}
}
