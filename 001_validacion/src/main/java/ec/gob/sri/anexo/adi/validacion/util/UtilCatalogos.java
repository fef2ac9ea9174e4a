package ec.gob.sri.anexo.adi.validacion.util;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Catalogos que usan las validaciones ADI, cargados en memoria desde la base de catalogos por la conexion que se
 * recibe. Hay una sola instancia; cada validacion la vuelve a cargar al empezar.
 */
public final class UtilCatalogos {

	private static final Logger LOGGER = Logger.getLogger(UtilCatalogos.class);
	/** Instancia unica */
	private static final UtilCatalogos INSTANCIA = new UtilCatalogos();
	/** Consulta de los detalles de catalogo */
	private static final String CONSULTA_CATALOGOS = "SELECT NEMONICO, CODIGO FROM CATALOGO_DETALLE";
	/** Consulta de la tabla de retencion de dividendos */
	private static final String CONSULTA_RETENCION = "SELECT FECHA_DESDE, FRACCION_BASICA, RETENCION_FRACCION_BASICA, PORCENTAJE_RETENCION FROM RETENCION_DIVIDENDOS ORDER BY FECHA_DESDE, FRACCION_BASICA";

	/** Codigos por nemonico de catalogo */
	private volatile Map<String, Set<String>> catalogos = Collections.emptyMap();
	/** Tramos de retencion, por fecha desde y fraccion basica */
	private volatile List<ItemRetencionDividendos> retencionDividendos = Collections.emptyList();

	private UtilCatalogos() {
		// instancia unica.
	}

	/**
	 * @return la instancia unica
	 */
	public static UtilCatalogos crearInstancia() {
		return INSTANCIA;
	}

	/**
	 * Carga los catalogos y la tabla de retencion de dividendos; la conexion no se cierra aqui.
	 * 
	 * @param conexion conexion a la base de catalogos
	 * @param fuente origen de los catalogos
	 * @throws SQLException si no se pueden leer
	 */
	public void inicializarCatalogos(final Connection conexion, final FuenteEnum fuente) throws SQLException {
		if (conexion == null) {
			throw new SQLException("No se recibió una conexión a la base de catálogos.");
		}
		Map<String, Set<String>> nuevos = new HashMap<String, Set<String>>();
		PreparedStatement consulta = conexion.prepareStatement(CONSULTA_CATALOGOS);
		try {
			ResultSet resultado = consulta.executeQuery();
			while (resultado.next()) {
				String nemonico = resultado.getString(1);
				Set<String> codigos = nuevos.get(nemonico);
				if (codigos == null) {
					codigos = new HashSet<String>();
					nuevos.put(nemonico, codigos);
				}
				codigos.add(resultado.getString(2));
			}
		} finally {
			consulta.close();
		}
		List<ItemRetencionDividendos> tramos = new ArrayList<ItemRetencionDividendos>();
		consulta = conexion.prepareStatement(CONSULTA_RETENCION);
		try {
			ResultSet resultado = consulta.executeQuery();
			while (resultado.next()) {
				ItemRetencionDividendos tramo = new ItemRetencionDividendos();
				Calendar desde = Calendar.getInstance();
				desde.setTime(resultado.getDate(1));
				tramo.setFechaDesde(desde);
				tramo.setFraccionBasica(resultado.getBigDecimal(2));
				tramo.setRetencionSobreFraccionBasica(resultado.getBigDecimal(3));
				tramo.setPorcentajeDeRetencion(resultado.getBigDecimal(4));
				tramos.add(tramo);
			}
		} finally {
			consulta.close();
		}
		this.catalogos = nuevos;
		this.retencionDividendos = tramos;
		LOGGER.info(String.format("inicializarCatalogos() :: %d catalogos y %d tramos de retencion desde [%s]",
				nuevos.size(), tramos.size(), fuente));
	}

	/**
	 * @param nemonico nemonico del catalogo
	 * @param codigo codigo a buscar
	 * @return true si el codigo existe en el catalogo
	 */
	public boolean consultaCatalogos(final String nemonico, final String codigo) {
		Set<String> codigos = catalogos.get(nemonico);
		return codigo != null && codigos != null && codigos.contains(codigo.trim());
	}

	/**
	 * Busca el tramo de retencion que corresponde a una base imponible en una fecha: de la tabla vigente a esa fecha
	 * (la de fecha desde mas reciente que no la pase), el tramo de mayor fraccion basica que no pase la base.
	 * 
	 * @param baseImponible base imponible de la retencion
	 * @param fecha fecha de la operacion
	 * @return el tramo, o null si no hay tabla vigente o tramo para la base
	 */
	public ItemRetencionDividendos obtenerRetencionDividendosPorBaseImponible(final BigDecimal baseImponible,
			final Calendar fecha) {
		Calendar vigente = null;
		for (ItemRetencionDividendos tramo : retencionDividendos) {
			if (!tramo.getFechaDesde().after(fecha)
					&& (vigente == null || tramo.getFechaDesde().after(vigente))) {
				vigente = tramo.getFechaDesde();
			}
		}
		ItemRetencionDividendos encontrado = null;
		for (ItemRetencionDividendos tramo : retencionDividendos) {
			if (vigente != null && tramo.getFechaDesde().compareTo(vigente) == 0
					&& tramo.getFraccionBasica().compareTo(baseImponible) <= 0) {
				encontrado = tramo;
			}
		}
		return encontrado;
	}
}
