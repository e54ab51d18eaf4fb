// Stand-in for the Play in-app review library's error, which cannot be had here: the review service
// is absent, so every request fails with it.
package error;

public final class ReviewException extends Exception {
	public ReviewException() {
		super("Play in-app review service is not available");
	}
}
