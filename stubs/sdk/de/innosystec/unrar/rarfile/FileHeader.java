// Stand-in for the de.innosystec unrar library's entry header: wraps junrar's header.
package de.innosystec.unrar.rarfile;

public class FileHeader {

	private final com.github.junrar.rarfile.FileHeader header;

	public FileHeader(com.github.junrar.rarfile.FileHeader header) {
		this.header = header;
	}

	/** The junrar header, for Archive.extractFile. */
	public com.github.junrar.rarfile.FileHeader getHeader() {
		return header;
	}

	/** The entry's path in the archive, in its Unicode form when the archive stores one. */
	public String getFileNameString() {
		return header.getFileName();
	}

	public boolean isDirectory() {
		return header.isDirectory();
	}
}
