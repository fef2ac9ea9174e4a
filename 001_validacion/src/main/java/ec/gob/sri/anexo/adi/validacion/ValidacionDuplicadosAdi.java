/*
 * Checks a dividends annex for repeated records and turns each repeated record into a validation
 * error. validar runs two grouped queries against the temporary detail rows of one header, first
 * keyed on the record hash for the parent levels and then on the sub-level hash, and both feed one
 * error summary. Each query streams rows sorted by hash and collects the trimmed values of the
 * listed attributes for the current hash in a TreeMap. When the hash changes, the map becomes one
 * message through armarMensajeDuplicados and resumirError. The connection, statement and result
 * set live in instance fields that both queries share, and cerrarConexion closes them after each
 * query.
 */
package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.persistencia.util.NivelAnexoEnum;
import ec.gob.sri.anexo.adi.validacion.excepciones.ValidacionADIRuntimeException;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Stateless session bean, reached locally under the JNDI name ValidacionDuplicadosAdi/local. The
 * container may hand any pooled instance to a caller, and each query method reassigns the JDBC
 * fields below.
 */
@Stateless
@LocalBinding(jndiBinding = "ValidacionDuplicadosAdi/local")
public class ValidacionDuplicadosAdi implements IValidacion {

	private static final Logger LOGGER = Logger
			.getLogger(ValidacionDuplicadosAdi.class);
	/**
	 * The container injects the data source bound at java:/RigDS, and each query method takes a
	 * new connection from it.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;
	/**
	 * Statement, result set and connection of the query now running. Each consultar method sets
	 * them, and its finally block closes them through cerrarConexion.
	 */
	private PreparedStatement prepStam;
	private ResultSet resultado;
	private Connection connection;

	/**
	 * Reads only args[0] (annex code, used in logs), args[3] (error context) and args[4] (header
	 * code that selects the detail rows). Each of the two long values must be a non-null Long, or
	 * unboxing fails with NullPointerException or ClassCastException. If either query adds at
	 * least one error, the whole summary goes to the context under one heading and
	 * ExcepcionErroresExcedidos stops the caller. A run with no duplicates and no SQL failure
	 * returns normally.
	 */
	public void validar(Object... args) throws ExcepcionErroresExcedidos {
		long codigoAnexo = (Long) args[0];
		LOGGER.info(String.format(
				"validar() :: Validacion de Duplicados de ADI con codigo: [%d]",
				codigoAnexo));
		long codigoCabecera = (Long) args[4];
		ContextoErrores ctxErrores = (ContextoErrores) (ContextoErrores) args[3];
		ErrorDetalleAnexoValidacion resumenErr = new ErrorDetalleAnexoValidacion();
		// Both queries write to the same resumenErr before the check below, so one run reports
		// parent and sub-level duplicates together. A query that fails with SQLException is
		// logged and adds an error to the summary.
		consultarDuplicadosPadre(codigoCabecera, codigoAnexo, resumenErr);
		consultarDuplicadosHijos(codigoCabecera, codigoAnexo, resumenErr);
		// A database failure also reaches this branch: the error added in a catch block makes the
		// list non-empty, so validar throws even when no duplicate was read.
		if (!resumenErr.getListaErrores().isEmpty()) {
			ctxErrores
					.addErrorDetalleAnexoValidacion(
							resumenErr,
							"EL ANEXO DE DIVIDENDOS TIENE ERRORES DE DUPLICADOS:\n");
			throw new ExcepcionErroresExcedidos("[Errores de duplicados]");
		}
	}

	/**
	 * Parent-level pass. It groups the header's rows by record hash and the attribute, value and
	 * route columns, keeping only the 20 attribute labels bound below, and it reports each hash
	 * whose count exceeds one. The SQL text is passed straight to prepareStatement.
	 */
	private void consultarDuplicadosPadre(long codigoCabecera,
			long codigoAnexo, ErrorDetalleAnexoValidacion resumenErr)
			throws ValidacionADIRuntimeException {
		// vecesRepetido carries the count of the record being gathered across loop iterations and
		// is reported when that record is flushed. conta counts every row read and feeds only the
		// log line.
		Map<String, String> valoresPorDetalle = null;
		StringBuffer ls_mensaje = new StringBuffer();
		Iterator iterador = null;
		long vecesRepetido = 0L;
		int conta = 0;
		LOGGER.info(String
				.format("consultarDuplicados() :: Se consultara los detalles duplicados del anexo: [%d]",
						codigoAnexo));
		String consultaSqlD = "select HASH_REGISTRO_DETALLE, ATRIBUTO_DETALLE, VALOR_DETALLE, RUTA_VALOR_DETALLE, count(HASH_REGISTRO_DETALLE) - 1 as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA = ? and (atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? ) having COUNT(HASH_REGISTRO_DETALLE) > 1 group by hash_registro_detalle,  ATRIBUTO_DETALLE, valor_detalle, RUTA_VALOR_DETALLE order by HASH_REGISTRO_DETALLE";
		try {
			connection = dataSource.getConnection();
			prepStam = connection
					.prepareStatement("select HASH_REGISTRO_DETALLE, ATRIBUTO_DETALLE, VALOR_DETALLE, RUTA_VALOR_DETALLE, count(HASH_REGISTRO_DETALLE) - 1 as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA = ? and (atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? ) having COUNT(HASH_REGISTRO_DETALLE) > 1 group by hash_registro_detalle,  ATRIBUTO_DETALLE, valor_detalle, RUTA_VALOR_DETALLE order by HASH_REGISTRO_DETALLE");
			// Parameter 1 selects the header, and parameters 2 to 21 are the attribute labels
			// allowed into the check. They match the labels that the four parent mapping methods
			// recognise: 7 for distributed dividends, 5 for loans, 5 for advance dividends and 3
			// for foreign beneficiaries. A label bound here but not mapped there would be read and
			// dropped.
			prepStam.setLong(1, codigoCabecera);
			prepStam.setString(2, "tipoIdPerceptor");
			prepStam.setString(3, "numeroIdPerceptor");
			prepStam.setString(4, "tipoBeneficiarioDD");
			prepStam.setString(5, "paisResidenciaDD");
			prepStam.setString(6, "tipoIdBeneficiarioEfectivo");
			prepStam.setString(7, "numeroIdBeneficiarioEfectivo");
			prepStam.setString(8, "secuencialDD");
			prepStam.setString(9, "tipoIdentificacionDP");
			prepStam.setString(10, "numeroIdentificacionDP");
			prepStam.setString(11, "tipoBeneficiarioDP");
			prepStam.setString(12, "paisResidenciaDP");
			prepStam.setString(13, "secuencialDP");
			prepStam.setString(14, "tipoIdentificacionDA");
			prepStam.setString(15, "numeroIdentificacionDA");
			prepStam.setString(16, "tipoBeneficiarioDA");
			prepStam.setString(17, "paisResidenciaDA");
			prepStam.setString(18, "secuencialDA");
			prepStam.setString(19, "tipoIdentificacionPE");
			prepStam.setString(20, "numeroIdentificacionPE");
			prepStam.setString(21, "paisResidenciaPE");
			resultado = prepStam.executeQuery();
			// TreeMap keeps keys in String order, so each message lists its fields alphabetically,
			// whatever the row order.
			valoresPorDetalle = new TreeMap();
			String hashActual = null;
			String hashAnterior = null;
			while (resultado.next()) {
				conta++;
				// HASH_REGISTRO_DETALLE must not be null, because equalsIgnoreCase is called on it
				// below. VALOR_DETALLE and RUTA_VALOR_DETALLE must be non-null too, because the
				// mapping methods call trim and equals on them.
				hashActual = resultado.getString("HASH_REGISTRO_DETALLE");
				String atDetalle = resultado.getString("ATRIBUTO_DETALLE");
				String valDetalle = resultado.getString("VALOR_DETALLE");
				String rutaValor = resultado.getString("RUTA_VALOR_DETALLE");
				// Mientras el hash no cambie se acumulan los valores del mismo registro
				if ((hashActual.equalsIgnoreCase(hashAnterior))
						|| (hashAnterior == null)) {
					vecesRepetido = resultado.getLong("VECES_REPETIDO");
					valoresPorDetallesPadre(atDetalle, valDetalle,
							valoresPorDetalle, rutaValor);
					// Example, both rows under the DIVIDENDO_DISTRIBUIDO route: (h1,
					// tipoIdPerceptor, " 04", 2) and then (h1, numeroIdPerceptor, "123", 2). When
					// a row of h2 arrives, the flush gives "numeroIdPerceptor: 123,
					// tipoIdPerceptor: 04, vecesRepetido: 2" and reports it as duplicated [2]
					// times.
					if (vecesRepetido > 0) {
						valoresPorDetalle.put("vecesRepetido",
								String.valueOf(vecesRepetido));
					}
				} else {
					// The hash changed, and the map still holds the previous record. It is flushed
					// as one error with the previous record's vecesRepetido before the count and
					// first value of the new record are read. The vecesRepetido key is put only in
					// the other branch, so for a later record it appears only from that record's
					// second row on.
					iterador = valoresPorDetalle.keySet().iterator();
					ls_mensaje = new StringBuffer("");
					armarMensajeDuplicados(iterador, ls_mensaje,
							valoresPorDetalle, vecesRepetido, resumenErr);
					vecesRepetido = resultado.getLong("VECES_REPETIDO");
					valoresPorDetallesPadre(atDetalle, valDetalle,
							valoresPorDetalle, rutaValor);
				}
				// The next row compares against this hash. The first row sees null, so it starts
				// the first record without a flush.
				hashAnterior = hashActual;
			}
			LOGGER.info(String
					.format("consultarDuplicados() :: Se consultaron:[%d] detalle(s) duplicado(s) para el anexo: [%d]",
							conta, codigoAnexo));
			// Flushes the last record, since no hash change follows it. With no rows returned the
			// map is empty and nothing is added.
			if (!valoresPorDetalle.isEmpty()) {
				ls_mensaje = new StringBuffer("");
				iterador = valoresPorDetalle.keySet().iterator();
				armarMensajeDuplicados(iterador, ls_mensaje, valoresPorDetalle,
						vecesRepetido, resumenErr);
			}
		} catch (SQLException e) {
			// Logs the full SQL with the driver message, records a generic error in the summary
			// and returns. Errors already flushed before the failure stay in the summary, and the
			// finally block still closes the resources.
			LOGGER.error(
					"consultarDuplicados() --> No se pudo consultar los detalles duplicados Padre :: Error al ejecutar la sentencia SQL: "
							+ "select HASH_REGISTRO_DETALLE, ATRIBUTO_DETALLE, VALOR_DETALLE, RUTA_VALOR_DETALLE, count(HASH_REGISTRO_DETALLE) - 1 as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA = ? and (atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? ) having COUNT(HASH_REGISTRO_DETALLE) > 1 group by hash_registro_detalle,  ATRIBUTO_DETALLE, valor_detalle, RUTA_VALOR_DETALLE order by HASH_REGISTRO_DETALLE"
							+ ", Mensage de Error:" + e.getMessage(), e);
			resumenErr.getListaErrores().add(
					new ErrorValidacion(
							"No se pudo verificar los detalles duplicados Padre por un error en la base de datos."
									+ '\n', ErrorValidacion.Severidad.ERROR));
			return;
		} finally {
			// Runs after success, after an SQL failure and after any runtime exception, and closes
			// whatever this query assigned to the fields.
			cerrarConexion();
		}
	}

	/**
	 * The route column decides which of the four parent-level field sets a row belongs to. A row
	 * whose route matches none of the four NivelAnexoEnum paths adds nothing to the map.
	 */
	private void valoresPorDetallesPadre(String etiqueta, String valor,
			Map<String, String> valoresPorDetalle, String ruta) {
		if (ruta.equals(NivelAnexoEnum.DIVIDENDO_DISTRIBUIDO.getRuta())) {
			valorPorDetalleDividendosDistribuidosPadre(etiqueta, valor,
					valoresPorDetalle);
		} else if (ruta.equals(NivelAnexoEnum.PRESTAMO_ACCIONISTA.getRuta())) {
			valorPorDetallePrestamosAccionistasPadre(etiqueta, valor,
					valoresPorDetalle);
		} else if (ruta.equals(NivelAnexoEnum.DIVIDENDO_ANTICIPADO.getRuta())) {
			valorPorDetalleDividendosAnticipadosPadre(etiqueta, valor,
					valoresPorDetalle);
		} else if (ruta.equals(NivelAnexoEnum.BENEFICIARIO_DIVIDENDO_EXTERIOR
				.getRuta())) {
			valorPorDetalleBeneficiariosExteriorPadre(etiqueta, valor,
					valoresPorDetalle);
		}
	}

	/**
	 * Stores the trimmed value under the label itself for the seven distributed-dividend labels.
	 * Any other label is ignored, even one that is valid for another route.
	 */
	private void valorPorDetalleDividendosDistribuidosPadre(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("tipoIdPerceptor".equals(etiqueta)) {
			valoresPorDetalle.put("tipoIdPerceptor", valor.trim());
		} else if ("numeroIdPerceptor".equals(etiqueta)) {
			valoresPorDetalle.put("numeroIdPerceptor", valor.trim());
		} else if ("tipoBeneficiarioDD".equals(etiqueta)) {
			valoresPorDetalle.put("tipoBeneficiarioDD", valor.trim());
		} else if ("paisResidenciaDD".equals(etiqueta)) {
			valoresPorDetalle.put("paisResidenciaDD", valor.trim());
		} else if ("tipoIdBeneficiarioEfectivo".equals(etiqueta)) {
			valoresPorDetalle.put("tipoIdBeneficiarioEfectivo", valor.trim());
		} else if ("numeroIdBeneficiarioEfectivo".equals(etiqueta)) {
			valoresPorDetalle.put("numeroIdBeneficiarioEfectivo", valor.trim());
		} else if ("secuencialDD".equals(etiqueta)) {
			valoresPorDetalle.put("secuencialDD", valor.trim());
		}
	}

	/**
	 * Same pattern for the five shareholder-loan labels; other labels are ignored.
	 */
	private void valorPorDetallePrestamosAccionistasPadre(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("tipoIdentificacionDP".equals(etiqueta)) {
			valoresPorDetalle.put("tipoIdentificacionDP", valor.trim());
		} else if ("numeroIdentificacionDP".equals(etiqueta)) {
			valoresPorDetalle.put("numeroIdentificacionDP", valor.trim());
		} else if ("tipoBeneficiarioDP".equals(etiqueta)) {
			valoresPorDetalle.put("tipoBeneficiarioDP", valor.trim());
		} else if ("paisResidenciaDP".equals(etiqueta)) {
			valoresPorDetalle.put("paisResidenciaDP", valor.trim());
		} else if ("secuencialDP".equals(etiqueta)) {
			valoresPorDetalle.put("secuencialDP", valor.trim());
		}
	}

	/**
	 * Same pattern for the five advance-dividend labels; other labels are ignored.
	 */
	private void valorPorDetalleDividendosAnticipadosPadre(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("tipoIdentificacionDA".equals(etiqueta)) {
			valoresPorDetalle.put("tipoIdentificacionDA", valor.trim());
		} else if ("numeroIdentificacionDA".equals(etiqueta)) {
			valoresPorDetalle.put("numeroIdentificacionDA", valor.trim());
		} else if ("tipoBeneficiarioDA".equals(etiqueta)) {
			valoresPorDetalle.put("tipoBeneficiarioDA", valor.trim());
		} else if ("paisResidenciaDA".equals(etiqueta)) {
			valoresPorDetalle.put("paisResidenciaDA", valor.trim());
		} else if ("secuencialDA".equals(etiqueta)) {
			valoresPorDetalle.put("secuencialDA", valor.trim());
		}
	}

	/**
	 * Same pattern for the three foreign-beneficiary labels; other labels are ignored.
	 */
	private void valorPorDetalleBeneficiariosExteriorPadre(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("tipoIdentificacionPE".equals(etiqueta)) {
			valoresPorDetalle.put("tipoIdentificacionPE", valor.trim());
		} else if ("numeroIdentificacionPE".equals(etiqueta)) {
			valoresPorDetalle.put("numeroIdentificacionPE", valor.trim());
		} else if ("paisResidenciaPE".equals(etiqueta)) {
			valoresPorDetalle.put("paisResidenciaPE", valor.trim());
		}
	}

	/**
	 * Sub-level pass. It streams, groups and flushes rows the same way as
	 * consultarDuplicadosPadre, but groups on HASH_DETALLE_SUBNIVEL over 18 attribute labels. Here
	 * the count is never stored as a map entry, so it appears only in the bracketed part of the
	 * message.
	 */
	private void consultarDuplicadosHijos(long codigoCabecera,
			long codigoAnexo, ErrorDetalleAnexoValidacion resumenErr)
			throws ValidacionADIRuntimeException {
		Map<String, String> valoresPorDetalle = null;
		StringBuffer ls_mensaje = new StringBuffer();
		Iterator iterador = null;
		long vecesRepetido = 0L;
		int conta = 0;
		LOGGER.info(String
				.format("consultarDuplicados() :: Se consultara los detalles duplicados del anexo: [%d]",
						codigoAnexo));
		String consultaSqlD = " select HASH_DETALLE_SUBNIVEL, ATRIBUTO_DETALLE, VALOR_DETALLE, RUTA_VALOR_DETALLE, count(HASH_DETALLE_SUBNIVEL) - 1 as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA = ? and (atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ?  or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ?) having COUNT(hash_detalle_subnivel) > 1 group by hash_detalle_subnivel, ATRIBUTO_DETALLE, valor_detalle, RUTA_VALOR_DETALLE order by hash_detalle_subnivel";
		try {
			connection = dataSource.getConnection();
			prepStam = connection
					.prepareStatement(" select HASH_DETALLE_SUBNIVEL, ATRIBUTO_DETALLE, VALOR_DETALLE, RUTA_VALOR_DETALLE, count(HASH_DETALLE_SUBNIVEL) - 1 as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA = ? and (atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ?  or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ?) having COUNT(hash_detalle_subnivel) > 1 group by hash_detalle_subnivel, ATRIBUTO_DETALLE, valor_detalle, RUTA_VALOR_DETALLE order by hash_detalle_subnivel");
			// Parameters 2 to 19 are the 18 sub-level labels, split 8, 4, 3 and 3 across the four
			// child mapping methods below.
			prepStam.setLong(1, codigoCabecera);
			prepStam.setString(2, "anioGeneraUtilidadAtribuibles");
			prepStam.setString(3, "fechaPago");
			prepStam.setString(4, "tipoIdPrimeraSociedad");
			prepStam.setString(5, "numeroIdPrimeraSociedad");
			prepStam.setString(6, "fechaTransferencia");
			prepStam.setString(7, "bancoExterior");
			prepStam.setString(8, "codigoAba");
			prepStam.setString(9, "codigoBic");
			prepStam.setString(10, "fechaPrestamo");
			prepStam.setString(11, "montoPrestamo");
			prepStam.setString(12, "tasasInteres");
			prepStam.setString(13, "plazoMeses");
			prepStam.setString(14, "fechaReparticionDividendoAnticipado");
			prepStam.setString(15, "montoDividendoAnticipado");
			prepStam.setString(16, "tarifaRetencionDividendosAnticipadosDA");
			prepStam.setString(17, "valorDividendoDistribuido");
			prepStam.setString(18, "tarifaRetencionAplicadaDividendo");
			prepStam.setString(19, "montoImpuestoRetenidoExterior");
			resultado = prepStam.executeQuery();
			valoresPorDetalle = new TreeMap();
			String hashActual = null;
			String hashAnterior = null;
			while (resultado.next()) {
				conta++;
				// HASH_DETALLE_SUBNIVEL must be non-null for the equalsIgnoreCase comparison
				// below.
				hashActual = resultado.getString("HASH_DETALLE_SUBNIVEL");
				String atDetalle = resultado.getString("ATRIBUTO_DETALLE");
				String valDetalle = resultado.getString("VALOR_DETALLE");
				String rutaValor = resultado.getString("RUTA_VALOR_DETALLE");
				// Mientras el hash no cambie se acumulan los valores del mismo subnivel
				if ((hashActual.equalsIgnoreCase(hashAnterior))
						|| (hashAnterior == null)) {
					// The count is read again on every row of the record, and the value from its
					// last row is the one reported.
					vecesRepetido = resultado.getLong("VECES_REPETIDO");
					valoresPorDetallesHijos(atDetalle, valDetalle,
							valoresPorDetalle, rutaValor);
				} else {
					// A new sub-level hash flushes the previous record with its count before the
					// current row is counted and stored.
					iterador = valoresPorDetalle.keySet().iterator();
					ls_mensaje = new StringBuffer("");
					armarMensajeDuplicados(iterador, ls_mensaje,
							valoresPorDetalle, vecesRepetido, resumenErr);
					vecesRepetido = resultado.getLong("VECES_REPETIDO");
					valoresPorDetallesHijos(atDetalle, valDetalle,
							valoresPorDetalle, rutaValor);
				}
				hashAnterior = hashActual;
			}
			LOGGER.info(String
					.format("consultarDuplicados() :: Se consultaron:[%d] detalle(s) duplicado(s) para el anexo: [%d]",
							conta, codigoAnexo));
			// Flushes the final sub-level record, which no later hash triggers.
			if (!valoresPorDetalle.isEmpty()) {
				ls_mensaje = new StringBuffer("");
				iterador = valoresPorDetalle.keySet().iterator();
				armarMensajeDuplicados(iterador, ls_mensaje, valoresPorDetalle,
						vecesRepetido, resumenErr);
			}
		} catch (SQLException e) {
			LOGGER.error(
					"consultarDuplicados() --> No se pudo consultar los detalles duplicados Padre :: Error al ejecutar la sentencia SQL: "
							+ " select HASH_DETALLE_SUBNIVEL, ATRIBUTO_DETALLE, VALOR_DETALLE, RUTA_VALOR_DETALLE, count(HASH_DETALLE_SUBNIVEL) - 1 as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA = ? and (atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ?  or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ? or atributo_detalle = ?) having COUNT(hash_detalle_subnivel) > 1 group by hash_detalle_subnivel, ATRIBUTO_DETALLE, valor_detalle, RUTA_VALOR_DETALLE order by hash_detalle_subnivel"
							+ ", Mensage de Error:" + e.getMessage(), e);
			// Records a summary error that names the sub-level check, so the caller can tell which
			// pass failed. Errors flushed before the failure are kept.
			resumenErr.getListaErrores().add(
					new ErrorValidacion(
							"No se pudo verificar los detalles duplicados de subnivel por un error en la base de datos."
									+ '\n', ErrorValidacion.Severidad.ERROR));
			return;
		} finally {
			cerrarConexion();
		}
	}

	/**
	 * Chooses among the four DETALLE_ routes. A row with any other route, including a parent
	 * route, adds nothing.
	 */
	private void valoresPorDetallesHijos(String etiqueta, String valor,
			Map<String, String> valoresPorDetalle, String ruta) {
		if (ruta.equals(NivelAnexoEnum.DETALLE_DIVIDENDO_DISTRIBUIDO.getRuta())) {
			valorPorDetalleDividendoDistribuidoHijo(etiqueta, valor,
					valoresPorDetalle);
		} else if (ruta.equals(NivelAnexoEnum.DETALLE_PRESTAMO_ACCIONISTA
				.getRuta())) {
			valorPorDetallePrestamosAccionistasHijo(etiqueta, valor,
					valoresPorDetalle);
		} else if (ruta.equals(NivelAnexoEnum.DETALLE_DIVIDENDO_ANTICIPADO
				.getRuta())) {
			valorPorDetalleDividendoAnticipadoHijo(etiqueta, valor,
					valoresPorDetalle);
		} else if (ruta
				.equals(NivelAnexoEnum.DETALLE_BENEFICIARIO_DIVIDENDO_EXTERIOR
						.getRuta())) {
			valorPorDetalleBeneficiariosExteriorHijo(etiqueta, valor,
					valoresPorDetalle);
		}
	}

	/**
	 * Keeps the eight distributed-dividend detail labels, trimmed and under their own names.
	 */
	private void valorPorDetalleDividendoDistribuidoHijo(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("anioGeneraUtilidadAtribuibles".equals(etiqueta)) {
			valoresPorDetalle.put("anioGeneraUtilidadAtribuibles",
					valor.trim());
		} else if ("fechaPago".equals(etiqueta)) {
			valoresPorDetalle.put("fechaPago", valor.trim());
		} else if ("tipoIdPrimeraSociedad".equals(etiqueta)) {
			valoresPorDetalle.put("tipoIdPrimeraSociedad", valor.trim());
		} else if ("numeroIdPrimeraSociedad".equals(etiqueta)) {
			valoresPorDetalle.put("numeroIdPrimeraSociedad", valor.trim());
		} else if ("fechaTransferencia".equals(etiqueta)) {
			valoresPorDetalle.put("fechaTransferencia", valor.trim());
		} else if ("bancoExterior".equals(etiqueta)) {
			valoresPorDetalle.put("bancoExterior", valor.trim());
		} else if ("codigoAba".equals(etiqueta)) {
			valoresPorDetalle.put("codigoAba", valor.trim());
		} else if ("codigoBic".equals(etiqueta)) {
			valoresPorDetalle.put("codigoBic", valor.trim());
		}
	}

	/**
	 * Keeps the four loan detail labels, trimmed.
	 */
	private void valorPorDetallePrestamosAccionistasHijo(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("fechaPrestamo".equals(etiqueta)) {
			valoresPorDetalle.put("fechaPrestamo", valor.trim());
		} else if ("montoPrestamo".equals(etiqueta)) {
			valoresPorDetalle.put("montoPrestamo", valor.trim());
		} else if ("tasasInteres".equals(etiqueta)) {
			valoresPorDetalle.put("tasasInteres", valor.trim());
		} else if ("plazoMeses".equals(etiqueta)) {
			valoresPorDetalle.put("plazoMeses", valor.trim());
		}
	}

	/**
	 * Keeps the three advance-dividend detail labels, trimmed.
	 */
	private void valorPorDetalleDividendoAnticipadoHijo(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("fechaReparticionDividendoAnticipado".equals(etiqueta)) {
			valoresPorDetalle.put("fechaReparticionDividendoAnticipado",
					valor.trim());
		} else if ("montoDividendoAnticipado".equals(etiqueta)) {
			valoresPorDetalle.put("montoDividendoAnticipado",
					valor.trim());
		} else if ("tarifaRetencionDividendosAnticipadosDA".equals(etiqueta)) {
			valoresPorDetalle.put(
					"tarifaRetencionDividendosAnticipadosDA", valor.trim());
		}
	}

	/**
	 * Keeps the three foreign-beneficiary detail labels, trimmed.
	 */
	private void valorPorDetalleBeneficiariosExteriorHijo(String etiqueta,
			String valor, Map<String, String> valoresPorDetalle) {
		if ("valorDividendoDistribuido".equals(etiqueta)) {
			valoresPorDetalle.put("valorDividendoDistribuido", valor.trim());
		} else if ("tarifaRetencionAplicadaDividendo".equals(etiqueta)) {
			valoresPorDetalle.put("tarifaRetencionAplicadaDividendo",
					valor.trim());
		} else if ("montoImpuestoRetenidoExterior".equals(etiqueta)) {
			valoresPorDetalle.put("montoImpuestoRetenidoExterior",
					valor.trim());
		}
	}

	/**
	 * Joins every entry as "key: value" in key order, hands the text to resumirError and then
	 * clears the map for the caller's next record. Without the clear, one record's fields would
	 * carry into the next message. The iterator must come from this same map's keySet. Example:
	 * {montoPrestamo=500, plazoMeses=12} gives "montoPrestamo: 500, plazoMeses: 12".
	 */
	private void armarMensajeDuplicados(Iterator iterador,
			StringBuffer ls_mensaje, Map<String, String> valoresPorDetalle,
			long vecesRepetido, ErrorDetalleAnexoValidacion resumenErr) {
		int conIte = 0;
		String keyMap = "";
		while (iterador.hasNext()) {
			// conIte counts the entries written, so the separator goes before each entry except
			// the first.
			if (++conIte > 1) {
				ls_mensaje.append(", ");
			}
			keyMap = iterador.next().toString();
			ls_mensaje.append(keyMap).append(": ")
					.append((String) valoresPorDetalle.get(keyMap));
		}
		resumirError(ls_mensaje, vecesRepetido, resumenErr);
		valoresPorDetalle.clear();
	}

	/**
	 * Adds one ERROR entry per duplicated record, with the field list on a tab-indented new line
	 * and vecesRepetido in brackets. That count is the query's row count minus one, so a record
	 * seen three times reports [2].
	 */
	private void resumirError(StringBuffer ls_mensaje, long vecesRepetido,
			ErrorDetalleAnexoValidacion resumenErr) {
		resumenErr.getListaErrores().add(
				new ErrorValidacion(
						"El siguiente detalle con:  " + '\n' + '\t' + ls_mensaje
								+ " se está duplicando [" + vecesRepetido
								+ "] veces." + '\n',
						ErrorValidacion.Severidad.ERROR));
	}

	/**
	 * Closes the statement, the result set and the connection in that order. Each close sits in
	 * its own try, so a failure to close one is logged and the others are still attempted.
	 */
	private void cerrarConexion() {
		if (prepStam != null) {
			try {
				prepStam.close();
			} catch (SQLException e) {
				LOGGER.error(
						"consultarDuplicados() --> Error al cerrar PreparedStatement",
						e);
			}
		}
		if (resultado != null) {
			try {
				resultado.close();
			} catch (SQLException e) {
				LOGGER.error(
						"consultarDuplicados() --> Error al cerrar ResultSet",
						e);
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				LOGGER.error("consultarDuplicados() --> NO se ha podido cerrar la conexion");
			}
		}
	}
}
