/* Stand-in for the host program's AdministradorPersistencia (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Almacén de los anexos en curso: guarda el modelo de un anexo (serialización de Java) en un archivo
 * temporal de anexo bajo la carpeta del programa (propiedad de sistema {@code dimm.home}, por
 * omisión {@code ${user.home}/.dimm-adi}), lo recupera, los lista y los elimina; también escribe
 * los XML generados.
 *
 * @param <T> tipo del modelo del anexo
 */
public class AdministradorPersistencia<T extends Serializable> {

	private static final String ID_PLUGIN = "ec.gob.sri.dimm.api";
	private static final String EXTENSION_ANEXO = ".anexo";

	private final String identificacion;
	private final String anio;
	private final String mes;

	/**
	 * Administrador solo para recuperar anexos ya guardados.
	 */
	public AdministradorPersistencia() {
		this(null, null, null);
	}

	/**
	 * Administrador del anexo de un contribuyente y periodo: cada guardado reemplaza el anterior.
	 *
	 * @param identificacion identificación (RUC) del informante
	 * @param anio año del anexo
	 * @param mes mes del anexo
	 */
	public AdministradorPersistencia(String identificacion, String anio, String mes) {
		this.identificacion = identificacion;
		this.anio = anio;
		this.mes = mes;
	}

	/**
	 * @return la carpeta del programa: {@code dimm.home} o {@code ${user.home}/.dimm-adi}
	 */
	public static File obtenerDirectorioPrograma() {
		String home = System.getProperty("dimm.home");
		if (home == null || home.trim().isEmpty()) {
			home = System.getProperty("user.home") + File.separator + ".dimm-adi";
		}
		return new File(home);
	}

	private static File obtenerDirectorio(String nombre) {
		File directorio = new File(obtenerDirectorioPrograma(), nombre);
		if (!directorio.isDirectory() && !directorio.mkdirs()) {
			throw new UncheckedIOException(new IOException("No se pudo crear la carpeta " + directorio));
		}
		return directorio;
	}

	/**
	 * Guarda el modelo en el archivo temporal de este anexo (identificación, año y mes).
	 *
	 * @param modelo modelo del anexo
	 * @return true si se guardó
	 */
	public boolean serializarObjeto(T modelo) {
		if (identificacion == null || anio == null) {
			PluginLogger.logError("No se puede guardar un anexo sin identificación y año.", ID_PLUGIN);
			return false;
		}
		String nombre = URLEncoder.encode(identificacion, StandardCharsets.UTF_8) + "_"
				+ URLEncoder.encode(anio, StandardCharsets.UTF_8) + "_"
				+ URLEncoder.encode(String.valueOf(mes), StandardCharsets.UTF_8) + EXTENSION_ANEXO;
		File archivo = new File(obtenerDirectorio("anexos"), nombre);
		try (ObjectOutputStream salida = new ObjectOutputStream(
				new BufferedOutputStream(new FileOutputStream(archivo)))) {
			salida.writeUTF(identificacion);
			salida.writeUTF(anio);
			salida.writeUTF(String.valueOf(mes));
			salida.writeObject(modelo);
			return true;
		} catch (IOException e) {
			PluginLogger.logError("No se pudo guardar el anexo en " + archivo, ID_PLUGIN, e);
			return false;
		}
	}

	/**
	 * Recupera el modelo guardado en un archivo temporal de anexo.
	 *
	 * @param archivoAnexo archivo del anexo
	 * @param clase clase del modelo; su cargador de clases resuelve las clases del modelo
	 * @return el modelo, o null si no se pudo leer
	 */
	public T desSerializarObjeto(ArchivoTemporalAnexo archivoAnexo, final Class<T> clase) {
		if (archivoAnexo == null || archivoAnexo.getArchivo() == null) {
			return null;
		}
		try (InputStream archivo = new BufferedInputStream(new FileInputStream(archivoAnexo.getArchivo()));
				ObjectInputStream entrada = new ObjectInputStream(archivo) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass descripcion) throws IOException, ClassNotFoundException {
						try {
							return Class.forName(descripcion.getName(), false, clase.getClassLoader());
						} catch (ClassNotFoundException e) {
							return super.resolveClass(descripcion);
						}
					}
				}) {
			entrada.readUTF();
			entrada.readUTF();
			entrada.readUTF();
			return clase.cast(entrada.readObject());
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			PluginLogger.logError("No se pudo recuperar el anexo de " + archivoAnexo.getArchivo(), ID_PLUGIN, e);
			return null;
		}
	}

	/**
	 * @return los anexos guardados, el modificado más recientemente primero
	 */
	public static List<ArchivoTemporalAnexo> obtenerArchivosTemporalesAnexo() {
		List<ArchivoTemporalAnexo> archivos = new ArrayList<>();
		File[] encontrados = obtenerDirectorio("anexos").listFiles((dir, nombre) -> nombre.endsWith(EXTENSION_ANEXO));
		if (encontrados == null) {
			return archivos;
		}
		for (File archivo : encontrados) {
			try (ObjectInputStream entrada = new ObjectInputStream(new BufferedInputStream(new FileInputStream(archivo)))) {
				archivos.add(new ArchivoTemporalAnexo(archivo, entrada.readUTF(), entrada.readUTF(),
						new Date(archivo.lastModified())));
			} catch (IOException e) {
				PluginLogger.logError("Archivo de anexo ilegible: " + archivo, ID_PLUGIN, e);
			}
		}
		archivos.sort(Comparator.comparing(ArchivoTemporalAnexo::getFechaModificacion).reversed());
		return archivos;
	}

	/**
	 * Elimina un anexo guardado.
	 *
	 * @param archivoAnexo anexo a eliminar
	 * @return true si se eliminó
	 */
	public static boolean eliminarArchivoTemporalAnexo(ArchivoTemporalAnexo archivoAnexo) {
		return archivoAnexo != null && archivoAnexo.getArchivo() != null && archivoAnexo.getArchivo().delete();
	}

	/**
	 * Crea un archivo XML temporal nuevo (vacío) bajo la carpeta del programa.
	 *
	 * @return su ruta absoluta
	 */
	public static String generarRutaArchivoXMLTemporal() {
		try {
			return File.createTempFile("anexo-", ".xml", obtenerDirectorio("temporales")).getAbsolutePath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Escribe el documento en la ruta dada, en UTF-8 e indentado.
	 *
	 * @param ruta ruta del archivo
	 * @param documento documento XML
	 */
	public static void generarXML(String ruta, Document documento) {
		try (OutputStream salida = new BufferedOutputStream(new FileOutputStream(ruta))) {
			Transformer transformador = TransformerFactory.newInstance().newTransformer();
			transformador.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformador.setOutputProperty(OutputKeys.INDENT, "yes");
			transformador.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformador.transform(new DOMSource(documento), new StreamResult(salida));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (TransformerException e) {
			throw new IllegalStateException("No se pudo escribir el XML en " + ruta, e);
		}
	}
}
