// Stand-in for the de.innosystec unrar library's archive: reads a RAR archive for real by
// handing the work on to junrar (com.github.junrar).
package de.innosystec.unrar;

import com.github.junrar.exception.RarException;

import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class Archive {

	private final com.github.junrar.Archive archive;

	public Archive(File file) throws IOException {
		try {
			archive = new com.github.junrar.Archive(file);
		} catch (RarException e) {
			throw new IOException(e);
		}
	}

	/** The next entry, in the archive's order, or null after the last one. */
	public FileHeader nextFileHeader() {
		com.github.junrar.rarfile.FileHeader header = archive.nextFileHeader();
		return header == null ? null : new FileHeader(header);
	}

	public void extractFile(FileHeader header, OutputStream os) throws IOException {
		try {
			archive.extractFile(header.getHeader(), os);
		} catch (RarException e) {
			throw new IOException(e);
		}
	}

	public void close() throws IOException {
		archive.close();
	}
}
