/* Stand-in for the host program's DataCatalogos (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.data.impl;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.h2.tools.RunScript;

/**
 * Catálogos del programa, sobre una base H2 en memoria creada con el script
 * {@code /catalogos/catalogos-adi.sql} (buscado con el cargador de esta clase y luego con el del
 * hilo). Los detalles de los catálogos se cargan una vez en memoria.
 */
public class DataCatalogos {

	/** URL de la base de catálogos. */
	public static final String URL = "jdbc:h2:mem:catalogosadi;DB_CLOSE_DELAY=-1";
	/** Script que crea la base de catálogos. */
	public static final String SCRIPT = "/catalogos/catalogos-adi.sql";
	/** Nemónico del catálogo de países. */
	public static final String PAISES = "PAISES";

	private static final String ID_PLUGIN = "ec.gob.sri.dimm.data";

	private static boolean baseCreada;
	private static Map<String, Map<String, String>> catalogos;

	/**
	 * Crea la base de catálogos con su script, una sola vez.
	 *
	 * @throws SQLException si el script falla
	 */
	public static synchronized void crearInstancia() throws SQLException {
		if (baseCreada) {
			return;
		}
		try (InputStream script = abrirScript()) {
			if (script == null) {
				throw new SQLException("No se encontró el script de catálogos " + SCRIPT);
			}
			try (Connection conexion = conectar();
					Reader lector = new InputStreamReader(script, StandardCharsets.UTF_8)) {
				RunScript.execute(conexion, lector);
			}
		} catch (IOException e) {
			throw new SQLException("No se pudo leer el script de catálogos " + SCRIPT, e);
		}
		baseCreada = true;
	}

	/**
	 * Conecta con el driver de H2 directamente: en OSGi el DriverManager no lo encuentra solo.
	 */
	private static Connection conectar() throws SQLException {
		return org.h2.Driver.load().connect(URL, new Properties());
	}

	private static InputStream abrirScript() {
		InputStream script = DataCatalogos.class.getResourceAsStream(SCRIPT);
		ClassLoader hilo = Thread.currentThread().getContextClassLoader();
		if (script == null && hilo != null) {
			script = hilo.getResourceAsStream(SCRIPT.substring(1));
		}
		return script;
	}

	/**
	 * Carga en memoria los detalles de todos los catálogos (crea la base si hace falta).
	 *
	 * @throws SQLException si la base no se puede leer
	 */
	public static synchronized void inicializarData() throws SQLException {
		crearInstancia();
		Map<String, Map<String, String>> leidos = new HashMap<>();
		try (Connection conexion = conectar();
				PreparedStatement consulta = conexion.prepareStatement(
						"SELECT NEMONICO, CODIGO, NOMBRE FROM CATALOGO_DETALLE ORDER BY NEMONICO, CODIGO");
				ResultSet filas = consulta.executeQuery()) {
			while (filas.next()) {
				leidos.computeIfAbsent(filas.getString(1), n -> new LinkedHashMap<>())
						.put(filas.getString(2), filas.getString(3));
			}
		}
		catalogos = leidos;
		PluginLogger.logInfo("Catálogos cargados: " + leidos.size() + " catálogos.", ID_PLUGIN);
	}

	private static synchronized Map<String, Map<String, String>> obtenerCatalogos() {
		if (catalogos == null) {
			try {
				inicializarData();
			} catch (SQLException e) {
				PluginLogger.logError("No se pudieron cargar los catálogos.", ID_PLUGIN, e);
				return Collections.emptyMap();
			}
		}
		return catalogos;
	}

	/**
	 * Abre una conexión a la base de catálogos (crea la base si hace falta); quien la pide la cierra.
	 *
	 * @return conexión a la base de catálogos
	 * @throws SQLException si la base no se puede abrir
	 */
	public static Connection obtenerConexion() throws SQLException {
		crearInstancia();
		return conectar();
	}

	/**
	 * @param nemonicoCatalogo nemónico del catálogo
	 * @param codigo código del detalle
	 * @return el nombre del detalle, o null si no existe
	 */
	public static String obtenerNombreDetalleCatalogo(String nemonicoCatalogo, String codigo) {
		Map<String, String> catalogo = obtenerCatalogos().get(nemonicoCatalogo);
		return catalogo == null ? null : catalogo.get(codigo);
	}

	/**
	 * @param nemonicoCatalogo nemónico del catálogo
	 * @return copia del catálogo, código a nombre, en orden de código; vacío si no existe
	 */
	public Map<String, String> obtenerValoresCatalogos(String nemonicoCatalogo) {
		Map<String, String> catalogo = obtenerCatalogos().get(nemonicoCatalogo);
		return catalogo == null ? new LinkedHashMap<>() : new LinkedHashMap<>(catalogo);
	}

	/**
	 * @return copia del catálogo de países, código a nombre
	 */
	public Map<String, String> obtenerPaises() {
		return obtenerValoresCatalogos(PAISES);
	}

	/**
	 * Busca el tramo de la tabla de retención de dividendos que rige en la fecha dada (la de fecha
	 * de vigencia más reciente que no la supere) y en que cae la base imponible (el de mayor
	 * fracción básica que no la supere).
	 *
	 * @param baseImponible base imponible
	 * @param fecha fecha de la transacción
	 * @return fraccionBasica, retencionSobreFraccionBase y porcentajeRetencion del tramo; vacío si
	 *         no hay tramo
	 */
	public Map<String, BigDecimal> obtenerRetencionDividendosPorBaseImponible(BigDecimal baseImponible, Date fecha) {
		Map<String, BigDecimal> tramo = new HashMap<>();
		if (baseImponible == null || fecha == null) {
			return tramo;
		}
		String sql = "SELECT FRACCION_BASICA, RETENCION_FRACCION_BASICA, PORCENTAJE_RETENCION FROM RETENCION_DIVIDENDOS"
				+ " WHERE FECHA_DESDE = (SELECT MAX(FECHA_DESDE) FROM RETENCION_DIVIDENDOS WHERE FECHA_DESDE <= ?)"
				+ " AND FRACCION_BASICA <= ? ORDER BY FRACCION_BASICA DESC LIMIT 1";
		try (Connection conexion = obtenerConexion();
				PreparedStatement consulta = conexion.prepareStatement(sql)) {
			consulta.setDate(1, new java.sql.Date(fecha.getTime()));
			consulta.setBigDecimal(2, baseImponible);
			try (ResultSet fila = consulta.executeQuery()) {
				if (fila.next()) {
					tramo.put("fraccionBasica", fila.getBigDecimal(1));
					tramo.put("retencionSobreFraccionBase", fila.getBigDecimal(2));
					tramo.put("porcentajeRetencion", fila.getBigDecimal(3));
				}
			}
		} catch (SQLException e) {
			PluginLogger.logError("No se pudo consultar la tabla de retención de dividendos.", ID_PLUGIN, e);
		}
		return tramo;
	}
}
