/* Stand-in for the shared validation framework's zip upload helper (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.xml.parser;

import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Manejo de los anexos que llegan comprimidos en zip.
 */
public class FileUploadUtil {

	/**
	 * Escribe los bytes de un zip en un archivo temporal, sin buffer intermedio.
	 * 
	 * @param bytesArchivo contenido del zip
	 * @return el archivo temporal, o null si no hay contenido
	 * @throws IOException si no se puede escribir el archivo
	 */
	public File crearArchivoZipTemporalNoBuffer(final byte[] bytesArchivo) throws IOException {
		if (bytesArchivo == null || bytesArchivo.length == 0) {
			return null;
		}
		File archivo = File.createTempFile("anexo", ".zip");
		archivo.deleteOnExit();
		Files.write(archivo.toPath(), bytesArchivo);
		return archivo;
	}

	/**
	 * Devuelve el contenido de la unica entrada del zip; el flujo se cierra con el zip.
	 * 
	 * @param zip archivo zip con una sola entrada
	 * @return flujo de la entrada
	 * @throws IOException si no se puede leer el zip
	 * @throws ExcepcionValidacionArchivo si el zip no tiene exactamente un archivo
	 */
	public InputStream obtenerArchivoUnicoDeZip(final ZipFile zip) throws IOException, ExcepcionValidacionArchivo {
		ZipEntry unica = null;
		int archivos = 0;
		for (Enumeration<? extends ZipEntry> entradas = zip.entries(); entradas.hasMoreElements();) {
			ZipEntry entrada = entradas.nextElement();
			if (!entrada.isDirectory()) {
				unica = entrada;
				archivos++;
			}
		}
		if (archivos != 1) {
			throw new ExcepcionValidacionArchivo(String.format(
					"El archivo comprimido debe contener un solo archivo, contiene [%d].", archivos));
		}
		return zip.getInputStream(unica);
	}
}
