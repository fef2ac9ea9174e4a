package ec.gob.sri.dimm.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.ValidacionAnexoAdiImpl;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validaciones de un archivo XML del Anexo de Dividendos: esquema, duplicados e
 * información.
 */
public class ValidacionADI {

	/** Esquema del anexo, empaquetado con el plug-in */
	private static final String RUTA_ESQUEMA = "/esquemas/adi.xsd";

	/** Secuencial del anexo: en el escritorio el anexo no tiene uno asignado */
	private static final Long SECUENCIAL_ESCRITORIO = Long.valueOf(0L);

	/** Texto con el que ValidacionAnexoAdiImpl reporta una identificación repetida */
	private static final String MARCA_DUPLICADOS = "Se encontraron datos duplicados";

	private final File archivoXML;

	/** Errores de identificaciones repetidas, null hasta validar el anexo */
	private ContextoErrores erroresDuplicados;

	/** Los demás errores y las advertencias, null hasta validar el anexo */
	private ContextoErrores erroresInformacion;

	/**
	 * @param archivoXML archivo del anexo a validar
	 */
	public ValidacionADI(File archivoXML) {
		this.archivoXML = archivoXML;
	}

	/**
	 * Valida el archivo contra el esquema del anexo. Reúne todos los errores
	 * encontrados, cada uno con su línea y columna.
	 * 
	 * @return el resultado, fallido con un mensaje por error
	 * @throws FileNotFoundException si el archivo no existe
	 */
	public ResultadoValidacion validarEsquema() throws FileNotFoundException {
		if (!archivoXML.isFile()) {
			throw new FileNotFoundException(archivoXML.getAbsolutePath());
		}
		final List<String> mensajes = new ArrayList<String>();
		ErrorHandler manejador = new ErrorHandler() {
			@Override
			public void warning(SAXParseException e) {
				// Las advertencias del analizador no impiden el anexo
			}

			@Override
			public void error(SAXParseException e) {
				mensajes.add(formatearMensaje(e));
			}

			@Override
			public void fatalError(SAXParseException e) {
				mensajes.add(formatearMensaje(e));
			}
		};
		try {
			Validator validador = obtenerEsquema().newValidator();
			validador.setErrorHandler(manejador);
			validador.validate(new StreamSource(archivoXML));
		} catch (SAXParseException e) {
			// Un archivo mal formado detiene el análisis; su mensaje ya fue recogido
			if (mensajes.isEmpty()) {
				mensajes.add(formatearMensaje(e));
			}
		} catch (SAXException e) {
			mensajes.add("El archivo no se pudo validar contra el esquema: " + e.getMessage());
		} catch (IOException e) {
			mensajes.add("No se pudo leer el archivo: " + e.getMessage());
		}

		// Un resultado nuevo es exitoso; cada error lo deja fallido
		ResultadoValidacion resultado = new ResultadoValidacion();
		for (String mensaje : mensajes) {
			resultado.fallarValidacion(mensaje);
		}
		return resultado;
	}

	/**
	 * Identificaciones repetidas dentro de un mismo módulo. En el escritorio la
	 * revisión de duplicados es la que ValidacionAnexoAdiImpl hace por tipo de
	 * beneficiario (la de ValidacionDuplicadosAdi consulta las tablas del
	 * servidor); aquí se entregan esos hallazgos, que validarInformacion ya no
	 * repite.
	 * 
	 * @return los errores de duplicados
	 */
	public ContextoErrores validarDuplicados() {
		validarAnexo();
		return erroresDuplicados;
	}

	/**
	 * Valida la información del anexo con ValidacionAnexoAdiImpl, con los
	 * catálogos de la base local.
	 * 
	 * @return los errores, sin los de duplicados, y las advertencias
	 */
	public ContextoErrores validarInformacion() {
		validarAnexo();
		return erroresInformacion;
	}

	/**
	 * Ejecuta una sola vez la validación del anexo como la llama el escritorio:
	 * args[0] secuencial, args[3] contexto de errores, args[5] archivo, args[6]
	 * conexión (la validación la cierra). Luego separa los errores de
	 * duplicados de los demás.
	 */
	private void validarAnexo() {
		if (erroresInformacion != null) {
			return;
		}
		ContextoErrores contexto = new ContextoErrores();
		Connection conexion;
		try {
			conexion = DataCatalogos.obtenerConexion();
		} catch (SQLException e) {
			throw new IllegalStateException("No se pudo abrir la base de catálogos.", e);
		}
		try {
			new ValidacionAnexoAdiImpl().validar(SECUENCIAL_ESCRITORIO, null, null, contexto, null, archivoXML, conexion);
		} catch (ExcepcionErroresExcedidos e) {
			// El contexto conserva los errores reunidos hasta el límite
			PluginLogger.logError("Se excedió el número de errores del anexo", "ec.gob.sri.dimm.adi.ui", e);
		}

		erroresDuplicados = new ContextoErrores(Integer.MAX_VALUE);
		erroresInformacion = new ContextoErrores(Integer.MAX_VALUE);
		erroresInformacion.getListaWarningsAcumulados().addAll(contexto.getListaWarningsAcumulados());
		for (Map.Entry<Object, ErrorDetalleAnexoValidacion> grupo : contexto.getErroresAcumulados().entrySet()) {
			ErrorDetalleAnexoValidacion duplicados = new ErrorDetalleAnexoValidacion();
			ErrorDetalleAnexoValidacion otros = new ErrorDetalleAnexoValidacion();
			for (ErrorValidacion error : grupo.getValue().getListaErrores()) {
				if (error.getDescripcion() != null && error.getDescripcion().contains(MARCA_DUPLICADOS)) {
					duplicados.getListaErrores().add(error);
				} else {
					otros.getListaErrores().add(error);
				}
			}
			try {
				if (!duplicados.getListaErrores().isEmpty()) {
					erroresDuplicados.addErrorDetalleAnexoValidacion(duplicados, grupo.getKey());
				}
				if (!otros.getListaErrores().isEmpty()) {
					erroresInformacion.addErrorDetalleAnexoValidacion(otros, grupo.getKey());
				}
			} catch (ExcepcionErroresExcedidos e) {
				// Sin límite en estos contextos
			}
		}
	}

	/**
	 * Carga el esquema con el cargador de clases del plug-in.
	 */
	private Schema obtenerEsquema() throws SAXException {
		URL esquema = ValidacionADI.class.getResource(RUTA_ESQUEMA);
		if (esquema == null) {
			throw new SAXException("No se encontró el esquema del anexo " + RUTA_ESQUEMA);
		}
		SchemaFactory fabrica = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		return fabrica.newSchema(esquema);
	}

	/**
	 * Mensaje legible de un error del análisis: línea, columna y descripción.
	 */
	private static String formatearMensaje(SAXParseException e) {
		return String.format("Línea %d, columna %d: %s", e.getLineNumber(), e.getColumnNumber(), e.getMessage());
	}
}
