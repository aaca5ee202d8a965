package LORLEVIO.Util;

/**
 * Receives DownloadClass's messages, each with the download's ProcessingDATA.
 */
public interface DownloadListener {

	public void ERROR(ProcessingDATA data);

	public void Downloading(ProcessingDATA data);

	public void Complete(ProcessingDATA data);

}
