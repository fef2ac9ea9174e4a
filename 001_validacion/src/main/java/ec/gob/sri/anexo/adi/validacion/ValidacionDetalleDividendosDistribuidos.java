/*
 * Validates each detail row of the dividend-distribution section of an annex. For every
 * UnidadInformacion row it runs a fixed sequence of field checks that record errors and list
 * warnings in a fresh AyudanteMensajes, then moves the warnings and then the errors into the
 * shared ContextoErrores. Header values passed to the constructor (period year, beneficiary type,
 * residence, utility amounts) apply to every row. The instance also accumulates state across rows:
 * each row's utility year goes into aniosUtilidades and the distributed amounts are summed into
 * montoDividendoMenor. Catalog lookups go through one static UtilCatalogos shared by all
 * instances, and ExcepcionErroresExcedidos raised while publishing errors ends the loop and is
 * rethrown.
 */
package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.excepciones.ValidacionADIRuntimeException;
import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilCatalogos;
import ec.gob.sri.anexo.adi.validacion.util.UtilFechas;
import ec.gob.sri.anexo.adi.validacion.util.UtilValidacionDividendos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Realiza las validaciones para la seccion Informacion de
 *         Pago de Dividendos y Distribucion de Utilidades
 * */
public class ValidacionDetalleDividendosDistribuidos {
	/**
	 * Key under which every list warning of this class is filed; verificarMensajesAdvertencia
	 * passes the same text as a literal rather than this constant, so the two must change
	 * together.
	 */
	private static final String ADV_DET_DIVIDENDOS_DISTRIBUIDOS = "AdvDetDividendosDistribuidos";
	private static final Logger LOGGER = Logger.getLogger(ValidacionDetalleDividendosDistribuidos.class);
	/**
	 * Created once when the class loads and shared by every instance; the dividend-type,
	 * generating-company and payment-form catalog checks and the retention-bracket lookup all go
	 * through it.
	 */
	private static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();
	/**
	 * Annex sequence number; it only identifies the annex in log lines and in the message of the
	 * rewrapped runtime exception.
	 */
	private final long secuencialAnexo;
	/**
	 * Period year being reported; the utility-year, tax-rate, retention-percentage and
	 * accounting-date rules all compare against it.
	 */
	private final int anioPeriodo;
	/**
	 * The four utility amounts are held as text and normalised in place by
	 * reemplazarValoresConstantes, which turns null into 0.00 and commas into dots.
	 */
	private String utilidadReinvertidaConDerecho;
	/**
	 * Header-level beneficiary type applied to every row; every rule compares it with
	 * two-character codes such as "01" by equals, so a null value matches none of them.
	 */
	private final String tipoBeneficiario;
	private String utilidadEjercicioInformado;
	private String utilidadNoDistribuidaEjercicioInformado;
	private String utilidadDistribuidaEjerciciosAnterioresPeriodoInformado;
	/**
	 * Header-level residence value; verificarResidencia compares it with the residence that
	 * Constantes.tipoDividendoResidencia requires for the row's dividend type.
	 */
	private final String residenciaDomicilioFiscal;

	/**
	 * Gets one entry per validated row, in row order, with duplicates kept; nothing here clears
	 * it, so a second call to validar on the same instance appends to the years of the first.
	 */
	private final List<Integer> aniosUtilidades = new ArrayList<Integer>();
	Double montoDividendoIguales = 0.00;
	/**
	 * Running sum of montoDividendoDistribuido over every row validated by this instance, never
	 * reset; rows with "100,50" and "200.00" leave it at 300.50 because getDouble turns the comma
	 * into a dot.
	 */
	Double montoDividendoMenor = 0.00;

	/**
	 * @return the aniosUtilidades
	 */
	public List<Integer> getAniosUtilidades() {
		// Returns the field itself, so callers see rows added later and any change they make to
		// the list changes this instance's state.
		return aniosUtilidades;
	}

	/**
	 * @return the montoDividendoIguales
	 */
	public Double getMontoDividendoIguales() {
		return montoDividendoIguales;
	}

	/**
	 * @return the montoDividendoMenor
	 */
	public Double getMontoDividendoMenor() {
		return montoDividendoMenor;
	}

	/**
	 * Arguments are read by position and must come in this order: Long secuencial, Integer period
	 * year, then the Strings utilidadReinvertidaConDerecho, tipoBeneficiario,
	 * utilidadEjercicioInformado, utilidadNoDistribuidaEjercicioInformado,
	 * utilidadDistribuidaEjerciciosAnterioresPeriodoInformado and residenciaDomicilioFiscal. A
	 * wrong type fails with ClassCastException, a null Long or Integer fails on unboxing, fewer
	 * than eight arguments fail with ArrayIndexOutOfBoundsException, and extra ones are ignored.
	 */
	public ValidacionDetalleDividendosDistribuidos(Object... parametros) {
		int indice = 0;
		secuencialAnexo = (Long) parametros[indice++];
		anioPeriodo = (Integer) parametros[indice++];
		utilidadReinvertidaConDerecho = (String) parametros[indice++];
		tipoBeneficiario = (String) parametros[indice++];
		utilidadEjercicioInformado = (String) parametros[indice++];
		utilidadNoDistribuidaEjercicioInformado = (String) parametros[indice++];
		utilidadDistribuidaEjerciciosAnterioresPeriodoInformado = (String) parametros[indice++];
		residenciaDomicilioFiscal = (String) parametros[indice++];
	}

	/**
	 * @return the anioPeriodo
	 */
	public int getAnioPeriodo() {
		return anioPeriodo;
	}

	/**
	 * Realiza las validaciones para la seccion Informacion de Pago de
	 * Dividendos y Distribucion de Utilidades
	 * 
	 * @param ctxErrores
	 *            Contexto con mapa de errores
	 * @param dividendosDistribuidos
	 *            Lista de dividendos distribuidos
	 * @throws ExcepcionErroresExcedidos
	 *             Si errores han sido exedidos
	 */
	public void validar(ContextoErrores ctxErrores, List<UnidadInformacion> dividendosDistribuidos)
			throws ExcepcionErroresExcedidos {
		// Keeps the amount text of the last row read, so after the loop it holds the final row's
		// value, or the empty string when the list was empty.
		String montoDividendo = "";
		try {
			LOGGER.info("ValidacionDividendosDistribuidos.validar() :: Dividendos Distribuidos");
			// Each row gets its own AyudanteMensajes so its errors and warnings are published
			// under a heading naming that row's utility year and never mix with other rows.
			for (final UnidadInformacion dividendos : dividendosDistribuidos) {
				AyudanteMensajes mensajes = new AyudanteMensajes();

				// Works on instance fields rather than on the row, so only the first row changes
				// anything; later rows find the values already normalised and leave them as they
				// are.
				reemplazarValoresConstantes();
				// Integer.parseInt on anioGeneraUtilidadAtribuibles throws NumberFormatException
				// for a missing or non-numeric year; neither catch below handles it, so it stops
				// the loop and reaches the caller with earlier rows already published.
				validarAnioGeneraUtilidad(mensajes, dividendos);

				// almacenamiento de años
				validarExistenciaRegistro(dividendos);
				// The dividend type checked here drives most later rules; a null or uncatalogued
				// type is reported once here, and the later checks that need a type skip
				// themselves when it is blank.
				validarTipoDividendoDistribuido(mensajes, dividendos);
				validarDividendosDistribuidosGeneradoSociedad(dividendos, mensajes);
				montoDividendo = (String) dividendos.getValorIndividual("montoDividendoDistribuido");

				// Adds this row's amount to the running total; a blank amount adds 0, a comma
				// decimal is accepted, and any other non-numeric text throws NumberFormatException
				// out of validar.
				Double montoD = getDouble(montoDividendo);
				montoDividendoMenor += montoD;
				// From here on each check reads the row and only appends messages, so their order
				// changes only the order of messages inside the row, not the outcome.
				validarIdPrimeraSociedad(mensajes, dividendos);
				validarIRPagadoPrimeraSociedad(mensajes, dividendos);
				validarIRPagadoSociedadAtribuible(mensajes, dividendos);
				validarIngresoGravadoDividendos(mensajes, dividendos);
				validarPorcentajeRetencion(mensajes, dividendos);
				// Depends on ingresoGravadoDividendos, PorcentajeRetencion and
				// fechaRegistroContable of the same row, the same fields validated separately by
				// validarIngresoGravadoDividendos, validarPorcentajeRetencion and
				// validarFechaRegistroContable.
				validarMontoRetencion(mensajes, dividendos);

				validarTarifaUtilidadesDividendo(mensajes, dividendos);
				validarValorCreditoTributario(mensajes, dividendos);
				validarFormaPago(mensajes, dividendos);
				validarFechaRegistroContable(mensajes, dividendos);
				validarFechaPago(mensajes, dividendos);
				validarValorDividendoPagado(mensajes, dividendos);
				validarValorDividendoTransferidoExterior(mensajes, dividendos);
				validarImpuestoSalidaDivisas(mensajes, dividendos);
				validarFechaTransferencia(mensajes, dividendos);
				validarNumCuentaAcreditada(mensajes, dividendos);
				validarBancoExterior(mensajes, dividendos);
				validarCodigoAba(mensajes, dividendos);
				validarCodigoBic(mensajes, dividendos);

				// Warnings are published before errors, so when verificarMensajesError throws
				// ExcepcionErroresExcedidos the row's warnings have already reached the context.
				mensajes = verificarMensajesAdvertencia(ctxErrores, mensajes, dividendos);
				mensajes = verificarMensajesError(ctxErrores, mensajes, dividendos);
			}
			if (montoDividendo == null) {
				montoDividendo = "0.00";
			}

		} catch (final ValidacionADIRuntimeException e) {
			// Validation runtime failures are logged and rethrown wrapped with the annex sequence
			// number and the original message, keeping the original exception as the cause.
			LOGGER.error(String
					.format("validar() --> Error al validar los detalles del DIVIDENDOS DISTRIBUIDOS del anexo [%d]",
							secuencialAnexo), e);
			throw new ValidacionADIRuntimeException(String.format(
					"Error al validar los detalles del SUJETO PASIVO del anexo [%d]. Error: %s", secuencialAnexo,
					e.getMessage()), e);
		} catch (final ExcepcionErroresExcedidos e) {
			// The error-limit exception is logged and rethrown unchanged so the caller can stop
			// processing the annex.
			LOGGER.error(String.format(
					"validar() --> Errores excedidos al validar los detalles de DIVIDENDOS DISTRIBUIDOS del anexo [%d]",
					secuencialAnexo), e);
			throw e;
		}
	}

	/**
	 * Registra en el contexto los errores acumulados del dividendo.
	 */
	private AyudanteMensajes verificarMensajesError(final ContextoErrores ctxErrores, final AyudanteMensajes mensajes,
			final UnidadInformacion dividendos) throws ExcepcionErroresExcedidos {
		AyudanteMensajes mensajesObtenidos = mensajes;
		// Does nothing for a row without errors; otherwise hands the helper's whole message
		// container to the context under a heading naming the row's utility year, which is the
		// call that may raise ExcepcionErroresExcedidos.
		if (mensajes.hayErrores()) {
			ctxErrores
					.addErrorDetalleAnexoValidacion(
							mensajes.getContenedorMensajes(),
							String.format("--> EL DETALLE DE LA DISTRIBUCI\u00d3N,PAGO DEL DIVIDENDO CON EL A\u00d1O EN QUE SE GENERARON LAS UTILIDADES ATRIBUIBLES AL DIVIDENDO DISTRIBUIDO [%s] PRESENTA LOS SIGUIENTES ERRORES:",
									dividendos.getValorIndividual("anioGeneraUtilidadAtribuibles")));

			mensajesObtenidos = mensajes.hayErrores() ? mensajes : new AyudanteMensajes();
		}
		return mensajesObtenidos;
	}

	/**
	 * Registra en el contexto las advertencias acumuladas del dividendo.
	 */
	private AyudanteMensajes verificarMensajesAdvertencia(final ContextoErrores ctxErrores,
			final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		AyudanteMensajes mensajesObtenidos = mensajes;
		// Only rows with list warnings produce output: first a heading warning with severity WARN
		// under the AdvDetDividendosDistribuidos key, then the row's accumulated warnings appended
		// straight to the context's list, so the heading always comes before them.
		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(new WarningValidacion(String.format(
					"--> EL DETALLE DE LA DISTRIBUCI\u00d3N,PAGO DEL DIVIDENDO CON EL A\u00d1O EN QUE SE GENERARON LAS UTILIDADES ATRIBUIBLES AL DIVIDENDO DISTRIBUIDO [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
					dividendos.getValorIndividual("anioGeneraUtilidadAtribuibles")),
					ErrorValidacion.Severidad.WARN, "AdvDetDividendosDistribuidos"));

			// Enviar tambien las advertencias normales
			ctxErrores.getListaWarningsAcumulados().addAll(
					mensajes.getContenedorMensajes().getListaWarningsAcumulados());

			mensajesObtenidos = mensajes.hayAdvertenciasLista() ? mensajes : new AyudanteMensajes();
		}
		return mensajesObtenidos;
	}

	/**
	 * Convierte un monto en texto a double; vacio o nulo se toma como cero.
	 * 
	 * @param valor
	 *            valor string
	 * @return valor double
	 */
	private Double getDouble(final String valor) {
		// Null or empty becomes 0.00 and a comma decimal separator becomes a dot, so "12,50" gives
		// 12.5; any other non-numeric text makes Double.parseDouble throw NumberFormatException.
		String valorAx = StringUtil.isNullOrEmpty(valor) ? "0.00" : valor.replace(',', '.');

		return Double.parseDouble(valorAx);
	}

	/**
	 * Reemplaza valores constantes a cero de campos que viene del archivo
	 */
	public void reemplazarValoresConstantes() {
		// Calling it again is harmless: after one pass every field is either 0.00 or already uses
		// dots, so later passes change nothing.
		reemplazarUtilidadReinvertidaConDerecho();
		reemplazarUtilidadEjercicioInformado();
		reemplazarUtilidadNoDistribuidaEjercicioInformado();
		reemplazarUtilidadDistribuidaEjerciciosAnteriores();
	}

	/**
	 * reemplaza constante para los montos en el campo
	 * utilidadReinvertidaConDerecho
	 */
	public void reemplazarUtilidadReinvertidaConDerecho() {
		// Null and the exact text 0.00 both end as 0.00; any other value keeps its text with each
		// comma changed to a dot, so "1500,75" becomes "1500.75".
		if (utilidadReinvertidaConDerecho == null || "0.00".equals(utilidadReinvertidaConDerecho)) {
			utilidadReinvertidaConDerecho = "0.00";
		} else {
			if (utilidadReinvertidaConDerecho != null && !"0.00".equals(utilidadReinvertidaConDerecho)) {
				utilidadReinvertidaConDerecho = utilidadReinvertidaConDerecho.replace(",", ".");
			}
		}

	}

	/**
	 * reemplaza constante para los montos en el campo
	 * utilidadEjercicioInformado
	 */
	public void reemplazarUtilidadEjercicioInformado() {
		// Same rule as for utilidadReinvertidaConDerecho: null becomes 0.00 and "2300,10" becomes
		// "2300.10".
		if (utilidadEjercicioInformado == null || "0.00".equals(utilidadEjercicioInformado)) {
			utilidadEjercicioInformado = "0.00";
		} else {
			if (utilidadEjercicioInformado != null && !"0.00".equals(utilidadEjercicioInformado)) {
				utilidadEjercicioInformado = utilidadEjercicioInformado.replace(",", ".");
			}
		}

	}

	/**
	 * reemplaza constante para los montos en el campo
	 * utilidadNoDistribuidaEjercicioInformado
	 */
	public void reemplazarUtilidadNoDistribuidaEjercicioInformado() {
		// Same rule again: null becomes 0.00, otherwise commas are turned into dots.
		if (utilidadNoDistribuidaEjercicioInformado == null
				|| "0.00".equals(utilidadNoDistribuidaEjercicioInformado)) {
			utilidadNoDistribuidaEjercicioInformado = "0.00";
		} else {
			if (utilidadNoDistribuidaEjercicioInformado != null && !"0.00".equals(utilidadNoDistribuidaEjercicioInformado)) {
				utilidadNoDistribuidaEjercicioInformado = utilidadNoDistribuidaEjercicioInformado.replace(",", ".");
			}
		}
	}

	/**
	 * reemplaza constante para los montos en el campo
	 * utilidadDistribuidaEjerciciosAnterioresPeriodoInformado
	 */
	public void reemplazarUtilidadDistribuidaEjerciciosAnteriores() {
		// Same rule for the amount distributed from earlier years: null becomes 0.00, otherwise
		// commas become dots.
		if (utilidadDistribuidaEjerciciosAnterioresPeriodoInformado == null
				|| "0.00".equals(utilidadDistribuidaEjerciciosAnterioresPeriodoInformado)) {
			utilidadDistribuidaEjerciciosAnterioresPeriodoInformado = "0.00";
		} else {
			if (utilidadDistribuidaEjerciciosAnterioresPeriodoInformado != null && !"0.00".equals(utilidadDistribuidaEjerciciosAnterioresPeriodoInformado)) {
				utilidadDistribuidaEjerciciosAnterioresPeriodoInformado = utilidadDistribuidaEjerciciosAnterioresPeriodoInformado.replace(",", ".");
			}
		}

	}

	/**
	 * Validar anio que se generaron las utilidades
	 * 
	 * @param mensajes
	 *            mensajes
	 * @param dividendos
	 *            Distribucion de dividendos
	 */
	private void validarAnioGeneraUtilidad(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {

		// Parses the row's utility year without a null or format guard; validar relies on this
		// being the first check so a bad year fails before any other message is built.
		int anioGeneraUtilidad = Integer.parseInt((String) dividendos
				.getValorIndividual("anioGeneraUtilidadAtribuibles"));

		// Two-sided range with one error at most: with anioPeriodo 2016, a year below
		// Constantes.ANIO_GEN_UTIL_2000 gets the first error, 2016 or 2017 gets the second, and
		// 2015 passes.
		if (anioGeneraUtilidad < Constantes.ANIO_GEN_UTIL_2000) {// 2000

			mensajes.error("El A\u00f1o en que se generaron las Utilidades Atribuibles al Dividendo Distribuido [%s] no debe ser menor al periodo  [%s]",
					anioGeneraUtilidad, Constantes.ANIO_GEN_UTIL_2000);
		} else if (anioGeneraUtilidad >= anioPeriodo) {

			mensajes.error("El A\u00f1o en que se generaron las Utilidades Atribuibles al Dividendo Distribuido [%s] , debe ser menor al periodo que se est\u00e1 informando [%s], ya que la informaci\u00f3n a reportar en esta secci\u00f3n corresponde a los dividendos distribuidos entre el 1 de enero al 31 de diciembre del per\u00edodo informado, la cual se genera a partir de utilidades de ejercicios anteriores",
					anioGeneraUtilidad, anioPeriodo);
		}
	}

	/**
	 * guarda el año de generacion de utilidades para buscar despues
	 * 
	 * @param dividendos
	 */
	private void validarExistenciaRegistro(final UnidadInformacion dividendos) {
		// Parses the same field again and stores the year even when validarAnioGeneraUtilidad
		// flagged it, because storing does not look at the messages.
		int anioGeneraUtilidad = Integer.parseInt((String) dividendos
				.getValorIndividual("anioGeneraUtilidadAtribuibles"));
		aniosUtilidades.add(anioGeneraUtilidad);
	}

	/**
	 * Validar tarifa para las utilidades que generaron el dividendo
	 * 
	 * @param mensajes
	 *            mensajes
	 * @param dividendos
	 *            Distribucion de dividendos
	 */
	private void validarTarifaUtilidadesDividendo(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");

		// Solo para los tipos de dividendo que llevan tarifa
		if (!Constantes.tarifaTipoDividendo.contains(tipoDividendoDistribuido)) {
			return;
		}

		String tarifaUtilidadesDividendo = (String) dividendos.getValorIndividual("tarifaUtilidadesDividendo");

		if (!UtilValue.isNullOrEmpty(tarifaUtilidadesDividendo)) {
			int anioGeneraUtilidad = Integer.parseInt((String) dividendos
					.getValorIndividual("anioGeneraUtilidadAtribuibles"));
			// The rate text goes to Double.parseDouble unchanged, so a comma decimal such as
			// "22,00" throws NumberFormatException instead of producing a message.
			validarTarifaUtilidadesPorPeriodo(mensajes, anioGeneraUtilidad, tarifaUtilidadesDividendo);

		}

	}

	/**
	 * Validar la Tarifa por Período
	 * 
	 * @param mensajes
	 *            información
	 * @param anioGeneraUtilidad
	 *            Año que generó al utilidad
	 * @param tarifaUtilidadesDividendo
	 *            Tarifa de la utilidad del dividendo
	 */
	private void validarTarifaUtilidadesPorPeriodo(final AyudanteMensajes mensajes, final int anioGeneraUtilidad,
			final String tarifaUtilidadesDividendo) {
		// validarPeriodo2011 handles years up to PERIODO_2011 and the chain below handles
		// PERIODO_2012 onward, so any year gets at most one rate error.
		validarPeriodo2011(mensajes, anioGeneraUtilidad, tarifaUtilidadesDividendo);

		// Fixed rates compared numerically: 23.00 for PERIODO_2012 and 22.00 for PERIODO_2013 and
		// PERIODO_2014, so "23" or "23.0" also pass for 2012.
		if (anioGeneraUtilidad == Constantes.PERIODO_2012
				&& Double.parseDouble(tarifaUtilidadesDividendo) != Double.parseDouble("23.00")) {
			mensajes.error("La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para el A\u00f1o [%s] debe ser de [%s]",
					anioGeneraUtilidad, "23.00");
		} else if ((anioGeneraUtilidad == Constantes.PERIODO_2013 || anioGeneraUtilidad == Constantes.PERIODO_2014)
				&& Double.parseDouble(tarifaUtilidadesDividendo) != Double
						.parseDouble("22.00")) {
			mensajes.error("La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para el A\u00f1o [%s] debe ser de [%s]",
					anioGeneraUtilidad, "22.00");
		} else if (anioGeneraUtilidad >= Constantes.PERIODO_2015) {
			if (Double.parseDouble(tarifaUtilidadesDividendo) < Double.parseDouble("22.00")
					|| Double.parseDouble(tarifaUtilidadesDividendo) > Double
							.parseDouble("25.00")) {
				mensajes.error("La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para el A\u00f1o [%s] debe estar entre [%s] y [%s]",
						anioGeneraUtilidad, "22.00", "25.00");
			}
		}

	}

	/**
	 * Validar la tarifa para el período 2011
	 * 
	 * @param mensajes
	 *            información
	 * @param anioGeneraUtilidad
	 *            Año que generó al utilidad
	 * @param tarifaUtilidadesDividendo
	 *            Tarifa de la utilidad del dividendo
	 * 
	 */
	private void validarPeriodo2011(final AyudanteMensajes mensajes, final int anioGeneraUtilidad,
			final String tarifaUtilidadesDividendo) {
		// Years before PERIODO_2011 need exactly 25.00 and PERIODO_2011 itself exactly 24.00;
		// later years pass through here untouched.
		if (anioGeneraUtilidad < Constantes.PERIODO_2011
				&& Double.parseDouble(tarifaUtilidadesDividendo) != Double
						.parseDouble("25.00")) {
			mensajes.error("La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para A\u00f1os menores al [%s] debe ser de [%s]",
					anioGeneraUtilidad, "25.00");
		} else if (anioGeneraUtilidad == Constantes.PERIODO_2011
				&& Double.parseDouble(tarifaUtilidadesDividendo) != Double
						.parseDouble("24.00")) {
			mensajes.error("La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para el A\u00f1o [%s] debe ser de [%s]",
					anioGeneraUtilidad, "24.00");
		}

	}

	/**
	 * validar Tipo de dividendo distribuido
	 * 
	 * @param mensajes
	 *            mensajes
	 * @param dividendos
	 *            Distribucion de dividendos
	 */
	private void validarTipoDividendoDistribuido(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");

		// A null type is reported with the same message as an uncatalogued one, showing [null];
		// otherwise the code must exist in the TIPOSDIVIDENDOADI catalog.
		if (tipoDividendoDistribuido != null) {
			if (!catalogos.consultaCatalogos("TIPOSDIVIDENDOADI", tipoDividendoDistribuido)) {
				mensajes.error("El Tipo de Dividendo Distribuido [%s] no es v\u00e1lido.", tipoDividendoDistribuido);
			}
		} else {
			mensajes.error("El Tipo de Dividendo Distribuido [%s] no es v\u00e1lido.", tipoDividendoDistribuido);
		}

		// Only a list warning, not an error: type "13" with one of the beneficiary codes in
		// verificarTipoBeneficiario when the period year is at least Constantes.ANIO_ACTUAL.
		if ("13".equals(tipoDividendoDistribuido) && verificarTipoBeneficiario()
				&& anioPeriodo >= Constantes.ANIO_ACTUAL) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El Tipo de Dividendo Distribuido [%s], no es v\u00e1lido para  el tipo de beneficiario [%s], con un periodo mayor o igual al a\u00f1o actual [%s]",
					tipoDividendoDistribuido, tipoBeneficiario, Constantes.ANIO_ACTUAL);
		}
		// Constantes.tipoDividendo maps each dividend type to its allowed beneficiary codes; a
		// type with no entry gives a null list, which compararValorTipoDividendoBeneficiario
		// treats as no match, so the error below fires for it.
		List<String> listaBeneficiario = Constantes.tipoDividendo.get(tipoDividendoDistribuido);
		// Either failure, a beneficiary not allowed for the type or a residence mismatch, yields
		// the same combined error naming type, beneficiary and residence.
		if (!compararValorTipoDividendoBeneficiario(tipoBeneficiario, listaBeneficiario)
				|| !verificarResidencia(Constantes.tipoDividendoResidencia, tipoDividendoDistribuido,
						residenciaDomicilioFiscal, tipoBeneficiario)) {
			mensajes.error("El Tipo de Dividendo Distribuido [%s], no es v\u00e1lido para el Tipo de Beneficiario [%s] y para el Residencia o domicilio en Para\u00edso fiscal, R\u00e9gimen fiscal preferente o Jurisdicci\u00f3n de menor imposici\u00f3n [%s].",
					tipoDividendoDistribuido, tipoBeneficiario, residenciaDomicilioFiscal);
		}

	}

	/**
	 * @return true si el tipo de beneficiario es 03, 04, 05, 06, 07, 08, 11 o 12
	 */
	private boolean verificarTipoBeneficiario() {
		// Only the type "13" warning in validarTipoDividendoDistribuido uses this list of
		// beneficiary codes.
		return "03".equals(tipoBeneficiario)
				|| "04".equals(tipoBeneficiario)
				|| "05".equals(tipoBeneficiario)
				|| "06".equals(tipoBeneficiario)
				|| "07".equals(tipoBeneficiario)
				|| "08".equals(tipoBeneficiario)
				|| "11".equals(tipoBeneficiario)
				|| "12".equals(tipoBeneficiario);
	}

	/**
	 * compara un tipo beneficiario con una lista
	 * 
	 * @param tipoBeneficiario
	 * @param listaBeneficiario
	 * @return true si existe tipo de beneficiario en la lista caso contrario
	 *         false
	 */
	public boolean compararValorTipoDividendoBeneficiario(String tipoBeneficiario, List<String> listaBeneficiario) {
		// A null list returns false; otherwise the list is scanned until the first code equal to
		// the beneficiary, which stops the scan and returns true.
		boolean existeBeneficiario = false;

		if (listaBeneficiario != null) {
			for (String beneficiario : listaBeneficiario) {
				if (tipoBeneficiario.equals(beneficiario)) {
					existeBeneficiario = true;
					break;
				}
			}
		}
		return existeBeneficiario;
	}

	/**
	 * Verifica que la residencia corresponda a la exigida para el tipo de
	 * dividendo, salvo las combinaciones de tipo de dividendo y beneficiario
	 * exceptuadas.
	 */
	public static boolean verificarResidencia(Map<String, String> tipoDividendoResidencia, String tipoDividendo,
			String residencia, String tipoBeneficiario) {
		// Order matters: the three exempt type and beneficiary pairs return true before residence
		// is considered, so type "03" with beneficiary "09" passes whatever the residence. A type
		// with no required residence also passes, and only a mapped type whose required residence
		// does not equal the given one returns false; a null residence never equals it.
		boolean retornaSi = true;
		if (verificarAccionesParticipacionesSimilaresOEconomiaPopularPorTipoBeneficiario(tipoDividendo,
				tipoBeneficiario)
				|| verificarSociedadParaisoFiscalPorTipoBeneficiario(tipoDividendo, tipoBeneficiario)
				|| verificarDividendoExentoSociedadBananeraPorTipoBeneficiario(tipoDividendo, tipoBeneficiario)) {
			return retornaSi;
		}

		boolean retornaNo = false;
		if (!tipoDividendoResidencia.containsKey(tipoDividendo)) {
			return retornaSi;
		} else if (!tipoDividendoResidencia.get(tipoDividendo).equals(residencia)) {
			return retornaNo;
		}

		return retornaSi;
	}

	/**
	 * Tipo de dividendo 11 con tipo de beneficiario 02 a 06
	 */
	private static boolean verificarDividendoExentoSociedadBananeraPorTipoBeneficiario(String tipoDividendo,
			String tipoBeneficiario) {
		return ("11".equals(tipoDividendo))
				&& ("02".equals(tipoBeneficiario)
						|| "03".equals(tipoBeneficiario)
						|| "04".equals(tipoBeneficiario)
						|| "05".equals(tipoBeneficiario) || "06"
							.equals(tipoBeneficiario));
	}

	/**
	 * Tipo de dividendo 03 con tipo de beneficiario 09 o 10
	 */
	private static boolean verificarSociedadParaisoFiscalPorTipoBeneficiario(String tipoDividendo,
			String tipoBeneficiario) {
		return ("03".equals(tipoDividendo))
				&& ("09".equals(tipoBeneficiario) || "10"
						.equals(tipoBeneficiario));
	}

	/**
	 * Tipo de dividendo 02 o 04 con tipo de beneficiario 01, 09, 10, 11 o 12
	 */
	private static boolean verificarAccionesParticipacionesSimilaresOEconomiaPopularPorTipoBeneficiario(
			String tipoDividendo, String tipoBeneficiario) {
		return ("02".equals(tipoDividendo) || "04".equals(tipoDividendo))
				&& ("01".equals(tipoBeneficiario)
						|| "09".equals(tipoBeneficiario)
						|| "10".equals(tipoBeneficiario)
						|| "11".equals(tipoBeneficiario) || "12"
							.equals(tipoBeneficiario));
	}

	/**
	 * Validar el Dividendo Distribuido generado por la sociedad Informante
	 * 
	 * @param dividendos
	 * @param mensajes
	 */
	private void validarDividendosDistribuidosGeneradoSociedad(final UnidadInformacion dividendos,
			final AyudanteMensajes mensajes) {
		// The first-company fields are read here only to test presence when the dividend was
		// generated by an earlier company; their content is checked in validarIdPrimeraSociedad.
		final String dividendoDistribuidoSociedad = (String) dividendos
				.getValorIndividual("dividendoDistribuidoSociedad");
		final String tipoIdPrimeraSociedad = (String) dividendos
				.getValorIndividual("tipoIdPrimeraSociedad");
		final String idPrimeraSociedad = (String) dividendos
				.getValorIndividual("numeroIdPrimeraSociedad");
		final String impRentaPagadoPrimeraSociedad = (String) dividendos
				.getValorIndividual("impuestoPagadoPrimeraSociedad");

		// A null code is reported the same way as a code missing from the TIPOSDIVGENERAADI
		// catalog.
		if (dividendoDistribuidoSociedad != null) {
			if (!catalogos.consultaCatalogos("TIPOSDIVGENERAADI",
					dividendoDistribuidoSociedad)) {
				mensajes.error("El campo El dividendo distribuido es generado por la sociedad informante o por una sociedad anterior [%s] no es v\u00e1lido.",
						dividendoDistribuidoSociedad);
			}
		} else {
			mensajes.error("El campo El dividendo distribuido es generado por la sociedad informante o por una sociedad anterior [%s] no es v\u00e1lido.",
					dividendoDistribuidoSociedad);
		}

		// For code "02" the three first-company fields are mandatory; only null counts as missing
		// here, so an empty string passes, and validarRegistroIdPrimeraSociedad repeats the test
		// for the two id fields, so a missing id can add a second message for the row.
		if (!UtilValue.isNullOrEmpty(dividendoDistribuidoSociedad)
				&& dividendoDistribuidoSociedad.equals("02")
				&& (tipoIdPrimeraSociedad == null || idPrimeraSociedad == null || impRentaPagadoPrimeraSociedad == null)) {
			mensajes.error("Los campos: Tipo de Identificaci\u00f3n de la primera sociedad que distribuy\u00f3 los dividendos [%s],N\u00famero de identificaci\u00f3n de la primera sociedad que distribuy\u00f3 los dividendos [%s],Impuesto a la Renta pagado por la primera sociedad atribuible al dividendo distribuido gravado[%s],son obligatorios.",
					tipoIdPrimeraSociedad, idPrimeraSociedad, impRentaPagadoPrimeraSociedad);
		}
	}

	/**
	 * validación del tipo de identificacion en la primera socieda
	 * 
	 * @param mensajes
	 * @param dividendo
	 */
	private void validarIdPrimeraSociedad(final AyudanteMensajes mensajes, final UnidadInformacion dividendo) {
		final String tipoIdPrimeraSociedad = (String) dividendo
				.getValorIndividual("tipoIdPrimeraSociedad");
		final String idPrimeraSociedad = (String) dividendo.getValorIndividual("numeroIdPrimeraSociedad");

		// Runs when either id field has text. Types "C" and "P" and a missing type are rejected as
		// first-company id types; any other type checks the number using its first character.
		if (!UtilValue.isNullOrEmpty(tipoIdPrimeraSociedad) || !UtilValue.isNullOrEmpty(idPrimeraSociedad)) {
			// The mandatory-field check runs before the type test, so a row with an id but no type
			// gets both the missing-field message (for "02") and the invalid-type message.
			validarRegistroIdPrimeraSociedad(mensajes, dividendo);
			if (!UtilValue.isNullOrEmpty(tipoIdPrimeraSociedad) && !tipoIdPrimeraSociedad.equals("C")
					&& !tipoIdPrimeraSociedad.equals("P")) {
				if (!UtilValue.isNullOrEmpty(idPrimeraSociedad)
						&& !ValidacionesGlobales.validaIdentificacion(tipoIdPrimeraSociedad.charAt(0), idPrimeraSociedad)) {
					mensajes.error("El valor reportado como N\u00daMERO DE IDENTIFICACI\u00d3N DE LA PRIMERA SOCIEDAD [%s] no es v\u00e1lido.",
							idPrimeraSociedad);
				}
			} else {
				mensajes.error("El Tipo de Identificaci\u00f3n de la Primera Sociedad reportado [%s] no es v\u00e1lido.",
						tipoIdPrimeraSociedad);
			}
		}
	}

	/**
	 * Validar el registro del tipo y numero de Identificacion de la primera
	 * Sociedad
	 * 
	 * @param mensajes
	 * @param dividendo
	 */
	private void validarRegistroIdPrimeraSociedad(final AyudanteMensajes mensajes, final UnidadInformacion dividendo) {
		final String tipoIdPrimeraSociedad = (String) dividendo
				.getValorIndividual("tipoIdPrimeraSociedad");
		final String idPrimeraSociedad = (String) dividendo.getValorIndividual("numeroIdPrimeraSociedad");
		final String dividendoDistribuidoSociedad = (String) dividendo
				.getValorIndividual("dividendoDistribuidoSociedad");

		// Only code "02" makes the two id fields mandatory, and only null counts as missing.
		if ("02".equals(dividendoDistribuidoSociedad)) {
			if (tipoIdPrimeraSociedad == null || idPrimeraSociedad == null) {
				mensajes.error("El Tipo de Identificaci\u00f3n [%s] y/\u00f3 N\u00famero de Identificaci\u00f3n [%s] de la Primera Sociedad, son obligatorios",
						tipoIdPrimeraSociedad, idPrimeraSociedad);
			}
		}
	}

	/**
	 * Validar Impuesto a la Renta Pagado por primera Sociedad atribuible
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarIRPagadoPrimeraSociedad(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		final String impRentaPagadoPrimeraSociedad = (String) dividendos
				.getValorIndividual("impuestoPagadoPrimeraSociedad");

		final String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");
		// Dividend types listed in tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad must
		// not carry this tax. The zero test is textual: an absent value or exactly 0.00 passes,
		// while "0", "0,00" or "5.00" each produce the error.
		if (!UtilValue.isNullOrEmpty(tipoDividendoDistribuido)
				&& tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad(tipoDividendoDistribuido)
				&& (impRentaPagadoPrimeraSociedad != null && !"0.00"
						.equals(impRentaPagadoPrimeraSociedad))) {
			mensajes.error("No se permite el registro del Impuesto a la Renta Pagado por la Primera Sociedad al dividendo distribuido gravado [%s], para el Tipo de Dividendo Distribuido [%s].",
					impRentaPagadoPrimeraSociedad, tipoDividendoDistribuido);

		}
	}

	/**
	 * Verificar el tipo de Dividendo distribuido para el Impuesto a la Renta
	 * Pagado por la primera Sociedad
	 * 
	 * @param tipoDividendoDistribuido
	 * @return true si el tipo de dividendo es 05, 06, 07, 08, 09, 11 o 13
	 */
	private boolean tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad(final String tipoDividendoDistribuido) {
		// This type list is also used for the attributable tax, the taxed-income warning and the
		// second retention comparison; together with
		// verificarTipoDividendoDistribuidoPorIngresoGrabadoDividendo it covers codes 01 to 13
		// without overlap.
		return tipoDividendoDistribuido.equals("05")
				|| tipoDividendoDistribuido.equals("06")
				|| tipoDividendoDistribuido.equals("07")
				|| tipoDividendoDistribuido.equals("08")
				|| tipoDividendoDistribuido.equals("09")
				|| tipoDividendoDistribuido.equals("11")
				|| tipoDividendoDistribuido.equals("13");
	}

	/**
	 * Validar Impuesto a la Renta pagado por la sociedad atribuible
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarIRPagadoSociedadAtribuible(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		final String impPagadoSociedadAtribuible = (String) dividendos
				.getValorIndividual("impuestoPagadoSociedadAtribuible");
		final String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");
		// Same textual rule as the first-company tax: for the listed types only an absent value or
		// exactly 0.00 is accepted.
		if (!UtilValue.isNullOrEmpty(tipoDividendoDistribuido)
				&& tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad(tipoDividendoDistribuido)
				&& (impPagadoSociedadAtribuible != null && !"0.00".equals(impPagadoSociedadAtribuible))) {
			mensajes.error("No se permite el registro del Impuesto a la Renta pagado por la sociedad atribuible al dividendo distribuido gravado [%s], para el Tipo de Dividendo Distribuido [%s].",
					impPagadoSociedadAtribuible, tipoDividendoDistribuido);
		}
	}

	/**
	 * Validar el Ingreso gravado por dividendos
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarIngresoGravadoDividendos(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {

		String ingresoGrabadoDividendos = (String) dividendos
				.getValorIndividual("ingresoGravadoDividendos");

		// The whole sum check is skipped when ingresoGravadoDividendos is absent; otherwise
		// missing taxes or amount count as 0.00 and every comma becomes a dot before parsing.
		if (ingresoGrabadoDividendos != null) {
			ingresoGrabadoDividendos = ingresoGrabadoDividendos.replace(",", ".");
			String impRentaPagadoPrimeraSociedad = (String) dividendos
					.getValorIndividual("impuestoPagadoPrimeraSociedad");
			if (impRentaPagadoPrimeraSociedad == null) {
				impRentaPagadoPrimeraSociedad = "0.00";
			}

			impRentaPagadoPrimeraSociedad = impRentaPagadoPrimeraSociedad.replace(",", ".");

			String impPagadoSociedadAtribuible = (String) dividendos
					.getValorIndividual("impuestoPagadoSociedadAtribuible");
			if (impPagadoSociedadAtribuible == null) {
				impPagadoSociedadAtribuible = "0.00";
			}
			impPagadoSociedadAtribuible = impPagadoSociedadAtribuible.replace(",", ".");

			String montoDividendo = (String) dividendos.getValorIndividual("montoDividendoDistribuido");
			if (montoDividendo == null) {
				montoDividendo = "0.00";
			}
			montoDividendo = montoDividendo.replace(",", ".");

			validarSumaIngresoDividendos(mensajes, dividendos, ingresoGrabadoDividendos, impRentaPagadoPrimeraSociedad,
					impPagadoSociedadAtribuible, montoDividendo);

		}
	}

	/**
	 * Verifica que el ingreso gravado corresponda a la suma del monto del
	 * dividendo y los impuestos atribuibles.
	 */
	private void validarSumaIngresoDividendos(final AyudanteMensajes mensajes, final UnidadInformacion dividendos,
			final String ingresoGrabadoDividendos, final String impRentaPagadoPrimeraSociedad,
			final String impPagadoSociedadAtribuible, final String montoDividendo) {
		final String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");
		Double sumaDividendos = new Double(0.00);

		Double ingresoGrabadoDividendosTMP = new Double(0.00);

		// Parsed as given after the comma replacement; non-numeric text throws
		// NumberFormatException out of the row's validation.
		ingresoGrabadoDividendosTMP = Double.parseDouble(ingresoGrabadoDividendos);

		// Example: amount 1000.00 + attributable tax 150.00 + first-company tax 50.00 gives
		// 1200.00; only the sum is rounded, the reported income is compared as parsed, so 1200.004
		// fails while 1200.00 passes.
		sumaDividendos = Double.parseDouble(montoDividendo) + Double.parseDouble(impPagadoSociedadAtribuible)
				+ Double.parseDouble(impRentaPagadoPrimeraSociedad);
		//Redondear solo para comparación
		sumaDividendos = redondearValores(sumaDividendos);
		if (!UtilValue.isNullOrEmpty(tipoDividendoDistribuido)) {
			// Types 01, 02, 03, 04, 10 and 12 must match the sum exactly, an error otherwise; the
			// other listed types must report 0, a warning otherwise. When a type of the first
			// group does match, the else branch runs but its type test fails, so nothing is added.
			if (verificarTipoDividendoDistribuidoPorIngresoGrabadoDividendo(tipoDividendoDistribuido)
					&& ingresoGrabadoDividendosTMP.compareTo(sumaDividendos) != 0) {
				mensajes.error("El valor reportado como Ingreso gravado por dividendos [%s] debe corresponder a la sumatoria del Monto de Dividendos distribuidos [%s] + Impuesto a la Renta pagado por la primera sociedad atribuible al dividendo distribuido gravado [%s] + Impuesto a la Renta pagado por la sociedad informante atribuible al dividendo distribuido gravado [%s].",
						ingresoGrabadoDividendos, montoDividendo, impRentaPagadoPrimeraSociedad,
						impPagadoSociedadAtribuible);
			} else if (!(Double.parseDouble(ingresoGrabadoDividendos) == Double.parseDouble("0.00"))
					&& tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad(tipoDividendoDistribuido)) {
				mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
						"El valor reportado como Ingreso gravado por dividendos [%s] debe corresponder a [%s], debido a que el Tipo de dividendo, beneficio o utilidad  distribuido es [%s].",
						ingresoGrabadoDividendos, "0.00", tipoDividendoDistribuido);
			}
		}
	}

	/**
	 * @param tipoDividendoDistribuido
	 * @return true si el tipo de dividendo es 01, 02, 03, 04, 10 o 12
	 */
	private boolean verificarTipoDividendoDistribuidoPorIngresoGrabadoDividendo(final String tipoDividendoDistribuido) {
		return tipoDividendoDistribuido.equals("01")
				|| tipoDividendoDistribuido.equals("02")
				|| tipoDividendoDistribuido.equals("03")
				|| tipoDividendoDistribuido.equals("04")
				|| tipoDividendoDistribuido.equals("10")
				|| tipoDividendoDistribuido.equals("12");
	}

	/**
	 * Validar el Porcentaje de Retencion
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarPorcentajeRetencion(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		// The row keys for the percentage and for MontoRetencion start with a capital letter,
		// unlike the other keys read here.
		final String porcentajeRetencion = (String) dividendos.getValorIndividual("PorcentajeRetencion");
		final String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");

		// A blank dividend type skips every percentage check for the row.
		if (!UtilValue.isNullOrEmpty(tipoDividendoDistribuido)) {

			// For the listed types any non-blank percentage other than the text 0.00 after
			// trimming gets a warning, so "0" warns and " 0.00 " does not.
			if (verificarTipoDividendoDistribuidoYPorcentajeRetencion(porcentajeRetencion, tipoDividendoDistribuido)) {
				verificarPorcentajeRetencionPorTipoDividendo(mensajes, porcentajeRetencion, tipoDividendoDistribuido);
			}

			verificarDividendoDistribuidoPorPeriodo(mensajes, porcentajeRetencion, tipoDividendoDistribuido);

			// Warning when types 01, 02 or 04 with beneficiary "01" in the period equal to
			// Constantes.ANIO_GEN_UTIL_MIN carry a percentage other than 2.00; that test uses
			// Double.parseDouble directly, so the percentage must then be present and dot-decimal.
			if (verificarTipoDividendoPorResidenteEcuadorAnioYPorcentajeRetencion(porcentajeRetencion,
					tipoDividendoDistribuido)) {
				mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
						"El Porcentaje de Retenci\u00f3n [%s], para el Tipo de Dividendo Distribuido [%s], Tipo de Beneficiario [%s] y per\u00edodo de Enero a Junio de 2010 es del [%s] ",
						porcentajeRetencion, tipoDividendoDistribuido, tipoBeneficiario, "2.00");
			}

		}

	}

	/**
	 * Advierte si se registra un porcentaje de retencion distinto de cero.
	 * 
	 * @param mensajes
	 * @param porcentajeRetencion
	 * @param tipoDividendoDistribuido
	 */
	private void verificarPorcentajeRetencionPorTipoDividendo(final AyudanteMensajes mensajes,
			final String porcentajeRetencion, final String tipoDividendoDistribuido) {
		if (!"0.00".equalsIgnoreCase(porcentajeRetencion.trim())) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"No se permite el registro del Porcentaje de Retenci\u00f3n [%s], para el Tipo de Dividendo Distribuido [%s]",
					porcentajeRetencion, tipoDividendoDistribuido);
		}
	}

	/**
	 * @param porcentajeRetencion
	 * @param tipoDividendoDistribuido
	 * @return true si para tipo 01, 02 o 04, beneficiario 01 y el periodo
	 *         minimo el porcentaje es distinto de 2.00
	 */
	private boolean verificarTipoDividendoPorResidenteEcuadorAnioYPorcentajeRetencion(
			final String porcentajeRetencion, final String tipoDividendoDistribuido) {
		return (tipoDividendoDistribuido.equals("01")
				|| tipoDividendoDistribuido.equals("02")
				|| tipoDividendoDistribuido.equals("04"))
				&& "01".equals(tipoBeneficiario)
				&& anioPeriodo == Constantes.ANIO_GEN_UTIL_MIN
				&& Double.parseDouble(porcentajeRetencion) != Double.parseDouble("2.00");
	}

	/**
	 * @param porcentajeRetencion
	 * @param tipoDividendoDistribuido
	 * @return true si el tipo no admite porcentaje de retencion y se registro
	 *         uno
	 */
	private boolean verificarTipoDividendoDistribuidoYPorcentajeRetencion(final String porcentajeRetencion,
			final String tipoDividendoDistribuido) {
		// Only called after the caller checked the type is non-blank, so equals on
		// tipoDividendoDistribuido cannot meet null here.
		return (tipoDividendoDistribuido.equals("05")
				|| tipoDividendoDistribuido.equals("06")
				|| tipoDividendoDistribuido.equals("07")
				|| tipoDividendoDistribuido.equals("08")
				|| tipoDividendoDistribuido.equals("09")
				|| tipoDividendoDistribuido.equals("11") || tipoDividendoDistribuido
					.equals("13")) && !UtilValue.isNullOrEmpty(porcentajeRetencion);
	}

	/**
	 * Verificacion para el tipo de dividendos distribuidos, Si existe el tipo
	 * de dividendo y es para los periodos 2013 2014, verificar el Porcentaje de
	 * Retencion Si es de periodo 2015 verificar el porcentaje
	 * 
	 * @param mensajes
	 *            contenedor de mensajes de los errores
	 * @param porcentajeRetencion
	 *            porcentaje retencion del tipo de dividendo
	 * @param tipoDividendoDistribuido
	 *            verificacion del tipo de dividendos distribuidos
	 */
	private void verificarDividendoDistribuidoPorPeriodo(final AyudanteMensajes mensajes,
			final String porcentajeRetencion, final String tipoDividendoDistribuido) {
		// Only type 03 is checked. For PERIODO_2013 or PERIODO_2014 the value must be exactly
		// 13.00 or 35.00, so "20.00" warns and "35.00" passes; from PERIODO_2015 on it must lie
		// from 10.00 to 13.00, so "12,5" passes because getDouble accepts the comma, while a blank
		// value counts as 0 and warns.
		if (tipoDividendoDistribuido.equals("03")
				&& (anioPeriodo == Constantes.PERIODO_2013 || anioPeriodo == Constantes.PERIODO_2014)
				&& verificarPorcentajeRetencion13PorcentajeRetencion35(porcentajeRetencion)) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS, "El Porcentaje de Retenci\u00f3n [%s] para el periodo informado [%s] debe ser 13.00 o 35.00 para el Tipo de Dividendo Distribuido [%s]",
					porcentajeRetencion, anioPeriodo, tipoDividendoDistribuido);
		} else if (tipoDividendoDistribuido.equals("03")
				&& anioPeriodo >= Constantes.PERIODO_2015
				&& verificarPorcentajeRetencion10PorcentajeRetencion13(porcentajeRetencion)) {

			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS, "El Porcentaje de Retenci\u00f3n [%s] para el periodo informado [%s] debe ser entre 10.00 y 13.00 para el Tipo de Dividendo Distribuido [%s]",
					porcentajeRetencion, anioPeriodo, tipoDividendoDistribuido);
		}
	}

	/**
	 * @param porcentajeRetencion
	 * @return true si el porcentaje esta fuera del rango 10.00 a 13.00
	 */
	private boolean verificarPorcentajeRetencion10PorcentajeRetencion13(final String porcentajeRetencion) {
		// Inclusive bounds: 10.00 and 13.00 themselves pass, 9.99 and 13.01 do not.
		return getDouble(porcentajeRetencion) < Double.parseDouble("10.00")
				|| getDouble(porcentajeRetencion) > Double.parseDouble("13.00");
	}

	/**
	 * True when the percentage is neither 13.00 nor 35.00; blank counts as 0 and so returns true.
	 */
	private boolean verificarPorcentajeRetencion13PorcentajeRetencion35(final String porcentajeRetencion) {
		return getDouble(porcentajeRetencion) != Double.parseDouble("13.00")
				&& getDouble(porcentajeRetencion) != Double.parseDouble("35.00");
	}

	/**
	 * Valida el monto de la retencion
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarMontoRetencion(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		// A missing income or percentage counts as 0.00 and commas become dots, so the two
		// calculations below always get dot-decimal text.
		String ingresoGrabadoDividendos = (String) dividendos.getValorIndividual("ingresoGravadoDividendos");

		if (ingresoGrabadoDividendos == null) {
			ingresoGrabadoDividendos = "0.00";
		}

		ingresoGrabadoDividendos = ingresoGrabadoDividendos.replace(",", ".");
		String porcentajeRetencion = (String) dividendos.getValorIndividual("PorcentajeRetencion");
		if (porcentajeRetencion == null) {
			porcentajeRetencion = "0.00";
		}
		porcentajeRetencion = porcentajeRetencion.replace(",", ".");
		String fechaRegistroContable = (String) dividendos.getValorIndividual("fechaRegistroContable");

		// Without a registration date no retention calculation is made and no retention warning is
		// added.
		if (fechaRegistroContable != null) {
			try {
				// The row date is parsed with the shared Constantes.TH_SAFE_SIMPLE_DF; an
				// unparsable date adds an error for the row instead of stopping validation.
				final Date fechaRegistro = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaRegistroContable);
				final Calendar fechaRegistroTransaccion = Calendar.getInstance();
				fechaRegistroTransaccion.setTime(fechaRegistro);
				// new BigDecimal(String) throws NumberFormatException for non-numeric income,
				// which the ParseException handler below does not catch.
				BigDecimal baseImponibleRetencion = new BigDecimal(ingresoGrabadoDividendos);
				ItemRetencionDividendos retencionDividendoPersonaNatural = null;
				// The bracket is chosen by taxable base and registration date; when the catalog
				// returns null neither calculated amount is checked and the row gets no retention
				// messages.
				retencionDividendoPersonaNatural = catalogos.obtenerRetencionDividendosPorBaseImponible(
						baseImponibleRetencion, fechaRegistroTransaccion);

				if (retencionDividendoPersonaNatural != null) {
					double valorRetencion = obtenerCalculoRetencion(retencionDividendoPersonaNatural,
							Double.parseDouble(ingresoGrabadoDividendos), dividendos);
					valorRetencion = redondearValores(valorRetencion);

					// Second candidate, used for types without a bracket comparison: income times
					// the reported percentage, for example 1200.00 × 10.00 / 100 = 120.00 after
					// rounding.
					double calculoMontoCaso2 = (Double.parseDouble(ingresoGrabadoDividendos) * (Double
							.parseDouble(porcentajeRetencion) / 100.00));
					calculoMontoCaso2 = redondearValores(calculoMontoCaso2);

					validarCalculoMontoRetencion(mensajes, dividendos, valorRetencion, calculoMontoCaso2);
				}
			} catch (ParseException e) {
				LOGGER.error("Error al procesar la FECHA DE PAGO DE DIVIDENDO-->" + e.getMessage());
				mensajes.error("No fue posible procesar la FECHA DE PAGO DE DIVIDENDO [" + fechaRegistroContable + "]");
			}
		}

	}

	/**
	 * Bracket formula from the catalog item: (income − fraccionBasica) × porcentaje / 100 +
	 * retencionSobreFraccionBasica. Example: income 10000.00, fraccionBasica 8000.00, porcentaje
	 * 25 and fixed 200.00 give 2000.00 × 0.25 + 200.00 = 700.00.
	 */
	private Double obtenerCalculoRetencion(ItemRetencionDividendos retencionDividendoPersonaNatural,
			Double ingresoGravado, UnidadInformacion dividendos) {
		double porcentajeDeRetencion = retencionDividendoPersonaNatural.getPorcentajeDeRetencion().doubleValue() / 100;
		double retencionFraccionBasica = retencionDividendoPersonaNatural.getRetencionSobreFraccionBasica()
				.doubleValue();
		double fraccionBasica = retencionDividendoPersonaNatural.getFraccionBasica().doubleValue();
		double retencion = ((ingresoGravado - fraccionBasica) * (porcentajeDeRetencion) + retencionFraccionBasica);
		// The cutoff below is compared with the bracket's own start date, not with the row's
		// registration date.
		Date fechaDesde = retencionDividendoPersonaNatural.getFechaDesde().getTime();

		// A new SimpleDateFormat per call; "01/08/2015" in dd/MM/yyyy is 1 August 2015 at midnight
		// in the default time zone, and brackets starting on that day or later get the credit
		// deduction.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar fechaHastaAComparar = Calendar.getInstance();
		try {
			fechaHastaAComparar.setTime(df.parse("01/08/2015"));
		} catch (ParseException ex) {
			LOGGER.error("Error en fecha -->"+ ex.getMessage());
		}

		String valorCreditoTributario = (String) dividendos.getValorIndividual("valorInformadoAccionista");
		// Desde el 01/08/2015 se rebaja el valor de credito tributario, sin
		// bajar de cero
		if (fechaDesde.compareTo(fechaHastaAComparar.getTime()) >= 0) {
			// Continuing the example, a credit of 300.00 leaves 400.00 and a credit of 800.00
			// leaves 0. A missing credit counts as 0 and a comma decimal is accepted.
			retencion -= getDouble(valorCreditoTributario);
			if (retencion < 0) {
				retencion = 0;
			}
		}

		return retencion;
	}

	/**
	 * Verifica el monto de retencion registrado contra los calculos.
	 * 
	 * @param mensajes
	 * @param dividendos
	 * @param valorRetencion
	 * @param calculoMontoCaso2
	 */
	private void validarCalculoMontoRetencion(final AyudanteMensajes mensajes, final UnidadInformacion dividendos,
			double valorRetencion, double calculoMontoCaso2) {
		final String tipoDividendoDistribuido = (String) dividendos
				.getValorIndividual("tipoDividendoDistribuido");
		// A missing reported retention counts as 0.00 and commas become dots before the exact
		// comparisons in verificarMontoRetencion.
		String montoRetencion = (String) dividendos.getValorIndividual("MontoRetencion");

		if (montoRetencion == null) {
			montoRetencion = "0.00";
		}
		montoRetencion = montoRetencion.replace(",", ".");
		if (!UtilValue.isNullOrEmpty(tipoDividendoDistribuido)) {
			verificarMontoRetencion(mensajes, valorRetencion, calculoMontoCaso2, tipoDividendoDistribuido,
					montoRetencion);
			// Added for every row that reaches this point with a type, whether or not the amount
			// matched, so each such row carries at least this list warning.
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"Verifique que el valor de la Retenci\u00f3n [%s] se haya calculado conforme a lo dispuesto en el art\u00edculo 15 del RALRTI, o a la a disposici\u00f3n d\u00e9cima octava del RALRTI o a la Resoluci\u00f3n, seg\u00fan corresponda",
					montoRetencion);
		}

	}

	/**
	 * @param mensajes
	 * @param valorRetencion
	 * @param calculoMontoCaso2
	 * @param tipoDividendoDistribuido
	 * @param montoRetencion
	 */
	private void verificarMontoRetencion(final AyudanteMensajes mensajes, double valorRetencion,
			double calculoMontoCaso2, final String tipoDividendoDistribuido, String montoRetencion) {
		// Types 01, 02, 04, 10 and 12 are compared with the bracket result; the other types of the
		// tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad list are compared with income ×
		// percentage; type 03 gets neither comparison. Both are exact double comparisons and the
		// reported amount is not rounded, so 120.001 against 120.00 warns.
		if (verificarMontoRetencionPorTipoDividendoDistribuido(valorRetencion, tipoDividendoDistribuido, montoRetencion)) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El Monto de Retenci\u00f3n [%s] no corresponde al c\u00e1lculo previsto seg\u00fan el Art\u00edculo 15 del Reglamento para la Aplicaci\u00f3n de la Ley de R\u00e9gimen Tributario Interno, para el Tipo de Dividendo Distribuido [%s]",
					montoRetencion, tipoDividendoDistribuido);
		} else if (Double.parseDouble(montoRetencion) != calculoMontoCaso2
				&& tipoDividendoDistribuidoPorImpRentaPagadoPrimeraSociedad(tipoDividendoDistribuido)) {

			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El Monto de Retenci\u00f3n [%s] corresponde a la multiplicaci\u00f3n entre los valores reportados como Ingreso gravado por dividendos[%s] y Porcentaje de Retenci\u00f3n, para el Tipo de Dividendo Distribuido [%s]",
					montoRetencion, calculoMontoCaso2, tipoDividendoDistribuido);
		}
	}

	/**
	 * @param valorRetencion
	 * @param tipoDividendoDistribuido
	 * @param montoRetencion
	 * @return true si para tipo 01, 02, 04, 10 o 12 el monto difiere del
	 *         valor calculado
	 */
	private boolean verificarMontoRetencionPorTipoDividendoDistribuido(double valorRetencion,
			final String tipoDividendoDistribuido, String montoRetencion) {
		return (tipoDividendoDistribuido.equals("01")
				|| tipoDividendoDistribuido.equals("02")
				|| tipoDividendoDistribuido.equals("04")
				|| tipoDividendoDistribuido.equals("10") || tipoDividendoDistribuido
					.equals("12")) && Double.parseDouble(montoRetencion) != valorRetencion;
	}

	/**
	 * verificar el valor de credito tributario informado al accionista
	 * 
	 * @param mensajes
	 * @param dividendo
	 */
	private void validarValorCreditoTributario(final AyudanteMensajes mensajes, final UnidadInformacion dividendo) {
		// Only rows that carry valorInformadoAccionista are checked, and type 11 is skipped.
		if (!dividendo.hayValorIndividual("valorInformadoAccionista")) {
			return;
		}
		final String tipoDividendoDistribuido = (String) dividendo
				.getValorIndividual("tipoDividendoDistribuido");
		if ("11".equals(tipoDividendoDistribuido)) {
			return;
		}
		// The credit and the ingreso gravado are parsed as they come and must hold dot-decimal
		// numbers. The two taxes and the rate count as 0 when missing and accept comma decimals.
		final double valorCreditoTributario = Double.parseDouble((String) dividendo
				.getValorIndividual("valorInformadoAccionista"));
		final double impRentaPagadoPrimeraSociedad = getDouble((String) dividendo
				.getValorIndividual("impuestoPagadoPrimeraSociedad"));
		final double impPagadoSociedadAtribuible = getDouble((String) dividendo
				.getValorIndividual("impuestoPagadoSociedadAtribuible"));
		final double ingresoGrabadoDividendos = Double.parseDouble((String) dividendo
				.getValorIndividual("ingresoGravadoDividendos"));
		final double tarifaUtilidadesDividendo = getDouble((String) dividendo
				.getValorIndividual("tarifaUtilidadesDividendo"));
		double valorCreditoTributarioMenor = 0.00;
		double valorCreditoTributarioPorcentaje = 0.00;

		// Takes the smaller of the two taxes, except that a zero attributable tax selects the
		// first-company tax: first 50 and attributable 150 give 50; first 200 and attributable 150
		// give 150; first 50 and attributable 0 give 50.
		if (impRentaPagadoPrimeraSociedad < impPagadoSociedadAtribuible) {

			if (impPagadoSociedadAtribuible == 0.00) {
				valorCreditoTributarioMenor = impPagadoSociedadAtribuible;
			} else {

				valorCreditoTributarioMenor = impRentaPagadoPrimeraSociedad;

			}
		} else {
			if (impPagadoSociedadAtribuible == 0.00) {
				valorCreditoTributarioMenor = impRentaPagadoPrimeraSociedad;
			} else {
				valorCreditoTributarioMenor = impPagadoSociedadAtribuible;
			}
		}

		// The expected credit is capped by income × rate / 100: income 1200.00 at rate 22 gives
		// 264.00, so a smaller tax of 50.00 yields 50.00 while 300.00 would be capped to 264.00.
		valorCreditoTributarioPorcentaje = ingresoGrabadoDividendos * tarifaUtilidadesDividendo / 100.00;

		if (valorCreditoTributarioMenor < valorCreditoTributarioPorcentaje) {
			valorCreditoTributarioPorcentaje = valorCreditoTributarioMenor;
		}
		
		valorCreditoTributarioPorcentaje = redondearValores(valorCreditoTributarioPorcentaje);
		
		// Only the expected value is rounded before the exact comparison, so a reported 50.004
		// against 50.00 warns; a mismatch is a list warning, not an error.
		if (valorCreditoTributarioPorcentaje != valorCreditoTributario) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"Verifique el registro reportado como Valor de Cr\u00e9dito Tributario informado al accionista, beneficiario o participe [%s] seg\u00fan el Art. 136 y 137 RLRTI",
					valorCreditoTributario);
		}
	}

	/**
	 * Validar la forma de pago
	 * 
	 * @param mensajes
	 *            Mensajes
	 * @param dividendo
	 *            dividendos a validar
	 */
	private void validarFormaPago(final AyudanteMensajes mensajes, final UnidadInformacion dividendo) {
		String formaPago = (String) dividendo.getValorIndividual("formaPago");
		if (formaPago == null) {
			// A missing payment form is an error and its message shows [null].
			mensajes.error("La FORMA DE PAGO [%s] no es v\u00e1lida.", formaPago);
		} else {
			// Tokens are not trimmed before the catalog lookup, so whether a token with
			// surrounding spaces passes depends on the catalog.
			final String[] formaPag = formaPago.split(",");

			for (int i = 0; i < formaPag.length; i++) {
				if (catalogos.consultaCatalogos("FORMASPAGO", formaPag[i])) {
					// A duplicate pair is found from both sides, so "01,01" adds the "ya existe"
					// error twice; token i is trimmed but token j is not, so in "01, 01", when
					// both pass the catalog, only the second token reports.
					for (int j = 0; j < formaPag.length; j++) {
						// Compara contra las demas formas de pago, no contra
						// si misma
						if (i != j && formaPag[i].trim().equals(formaPag[j])) {
							mensajes.error("La FORMA DE PAGO [%s] ya existe.", formaPag[i]);
						}
					}
				} else {
					mensajes.error("La FORMA DE PAGO [%s] no es v\u00e1lida.", formaPag[i]);
				}
			}
		}
	}

	/**
	 * FECHA REGISTRO CONTABLE validacion
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarFechaRegistroContable(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		// Rows without a registration date skip this check; the null branch below covers a field
		// that is present but holds null.
		if (!dividendos.hayValorIndividual("fechaRegistroContable")) {
			return;
		}
		final String fechaRegistroContable = (String) dividendos.getValorIndividual("fechaRegistroContable");
		try {
			LOGGER.info(String.format("validarFechaRegistroContable() :: fechaEmision [%s]", fechaRegistroContable));
			if (fechaRegistroContable == null) {
				final int anioGeneraUtilidad = Integer.parseInt((String) dividendos
						.getValorIndividual("anioGeneraUtilidadAtribuibles"));
				final String tipoDividendoDistribuido = (String) dividendos
						.getValorIndividual("tipoDividendoDistribuido");
				mensajes.error("Debe registrarse una \"Fecha registro contable distribuci\u00f3n del dividendo\" al habe ingresado informacion en los campos \"A\u00f1o en que se generaron las utilidades atribuibles al dividendo distribuido\" y \"Tipo de dividendo, beneficio o utilidad distribuido\" [%s]",
						anioGeneraUtilidad, tipoDividendoDistribuido);
			} else {
				// A parse failure jumps to the catch and adds an error instead of throwing.
				final Date fechaRegistro = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaRegistroContable);

				validarAnioDeFechaRegistroContable(mensajes, dividendos, fechaRegistroContable, fechaRegistro);

			}
		} catch (final ParseException e) {
			LOGGER.error("Error al procesar la FECHA DE REGISTRO CONTABLE-->" + e.getMessage());
			mensajes.error("No fue posible procesar la FECHA DE REGISTRO CONTABLE [" + fechaRegistroContable + "]");
		}
	}

	/**
	 * Valida el año de la fecha de registro contable contra el periodo
	 * informado.
	 * 
	 * @param mensajes
	 * @param dividendos
	 * @param fechaRegistroContable
	 * @param fechaRegistro
	 */
	private void validarAnioDeFechaRegistroContable(final AyudanteMensajes mensajes, final UnidadInformacion dividendos,
			final String fechaRegistroContable, final Date fechaRegistro) {
		// Without a pay date the registration year must equal the period year; with one it may
		// also be the previous year. For period 2016: no pay date and 2015 errs; with a pay date
		// 2015 passes and 2014 errs.
		if (dividendos.getValorIndividual("fechaPago") == null) {
			if (UtilFechas.getAnio(fechaRegistro) < anioPeriodo || UtilFechas.getAnio(fechaRegistro) > anioPeriodo) {
				mensajes.error("El A\u00f1o de la Fecha del Registro Contable [%s] debe ser igual al A\u00f1o del per\u00edodo informado [%s]",
						fechaRegistroContable, anioPeriodo);
			}
		} else if (UtilFechas.getAnio(fechaRegistro) < anioPeriodo - 1
				|| UtilFechas.getAnio(fechaRegistro) > anioPeriodo) {
			mensajes.error("El A\u00f1o de la Fecha del Registro Contable [%s] debe ser un A\u00f1o menor al A\u00f1o del per\u00edodo informado [%s]",
					fechaRegistroContable, anioPeriodo);
		}
	}

	/**
	 * Validar la FECHA DE PAGO DE DIVIDENDO.
	 * 
	 * @param mensajes
	 * @param dividendos
	 * 
	 */
	private void validarFechaPago(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		if (!dividendos.hayValorIndividual("fechaPago")) {
			return;
		}
		final String fechaPagoDividendo = (String) dividendos.getValorIndividual("fechaPago");
		final String fechaRegistroContable = (String) dividendos.getValorIndividual("fechaRegistroContable");
		// Only beneficiary "01" may report a pay date; any other beneficiary with a present pay
		// date gets an error, whatever its value.
		if ("01".equals(tipoBeneficiario)) {
			try {
				verificarFechaPagoDividendoYFechaRegistroContableNulas(mensajes, fechaPagoDividendo,
						fechaRegistroContable);
				// Runs after the both-null test; it only compares when both dates are non-blank.
				validarFechaPagoDividendoMayorFechaRegistroContable(mensajes, fechaPagoDividendo,
						fechaRegistroContable);
			} catch (final ParseException e) {
				LOGGER.error("Error al procesar la FECHA DE PAGO DE DIVIDENDO-->" + e.getMessage());
				mensajes.error("No fue posible procesar la FECHA DE PAGO DE DIVIDENDO [" + fechaRegistroContable + "]");
			}
		} else if (!"01".equals(tipoBeneficiario)) {
			mensajes.error("La Fecha de Pago del Dividendo: [%s] no es v\u00e1lida para el Tipo de Beneficiario: [%s] ",
					fechaPagoDividendo, tipoBeneficiario);
		}
	}

	/**
	 * Validar la FECHA DE PAGO DE DIVIDENDO mayor a FECHA DE REGISTRO CONTABLE
	 * 
	 * @param mensajes
	 * @param fechaPagoDividendo
	 * @param fechaRegistroContable
	 * @throws ParseException
	 */

	private void validarFechaPagoDividendoMayorFechaRegistroContable(final AyudanteMensajes mensajes,
			final String fechaPagoDividendo, final String fechaRegistroContable) throws ParseException {
		if (!UtilValue.isNullOrEmpty(fechaPagoDividendo) && !UtilValue.isNullOrEmpty(fechaRegistroContable)) {
			LOGGER.info(String.format("validarFechaPagoDividendo() :: fechaEmision [%s]", fechaPagoDividendo));
			final Date fechaPago = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaPagoDividendo);
			final Date fechaRegistro = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaRegistroContable);
			// Date.before is strict, so paying on the same day as the registration passes.
			if (fechaPago.before(fechaRegistro)) {
				mensajes.error("La Fecha de Pago del Dividendo [%s] no debe ser menor a la Fecha del Registro Contable [%s]",
						fechaPagoDividendo, fechaRegistroContable);
			}
		}
	}

	/**
	 * verificar la fecha pago del dividendo y la fecha de registro contable no
	 * sean nulas ambas
	 * 
	 * @param mensajes
	 * @param fechaPagoDividendo
	 * @param fechaRegistroContable
	 */
	private void verificarFechaPagoDividendoYFechaRegistroContableNulas(final AyudanteMensajes mensajes,
			final String fechaPagoDividendo, final String fechaRegistroContable) {
		// The extra arguments are passed but the message has no placeholders for them.
		if (fechaPagoDividendo == null && fechaRegistroContable == null) {
			mensajes.error("Debe ingresar por lo menos una de las dos : Fecha de Pago del Dividendo , Fecha del Registro Contable ",
					fechaPagoDividendo, fechaRegistroContable);
		}
	}

	/**
	 * Validar el Valor del Dividendo Pagado
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarValorDividendoPagado(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {

		if (!dividendos.hayValorIndividual("valorDividendoPagado")) {
			return;
		}
		final String valorDividendoPagado = (String) dividendos.getValorIndividual("valorDividendoPagado");

		final String montoDividendo = (String) dividendos.getValorIndividual("montoDividendoDistribuido");

		final String montoRetencion = (String) dividendos.getValorIndividual("MontoRetencion");

		final String fechaPago = (String) dividendos.getValorIndividual("fechaPago");

		final String valorDividendoTransferidoExterior = (String) dividendos
				.getValorIndividual("valorDividendoTransferExterior");

		// Missing amounts are read through UtilValue.validaObtieneDouble. Example: amount 1000.00
		// minus retention 100.00 gives restaMonto 900.00, and paid 600.00 plus transferred 300.00
		// gives sumaMonto 900.00; how they are compared is decided in
		// UtilValidacionDividendos.verificarValorSuperiorARestaOSuma.
		final Double restaMonto = UtilValue.validaObtieneDouble(montoDividendo)
				- UtilValue.validaObtieneDouble(montoRetencion);

		final Double sumaMonto = UtilValue.validaObtieneDouble(valorDividendoPagado)
				+ UtilValue.validaObtieneDouble(valorDividendoTransferidoExterior);

		// A non-blank pay date with a blank paid value is an error and skips the amount comparison
		// for that row.
		if (fechaPago != null && !UtilValue.isNullOrEmpty(fechaPago) && UtilValue.isNullOrEmpty(valorDividendoPagado)) {
			mensajes.error("El valor reportado como Dividendo Pagado [%s] es obligatorio cuando existe valor en Fecha de pago del dividendo ",
					valorDividendoPagado);
		} else {
			UtilValidacionDividendos.verificarValorSuperiorARestaOSuma(mensajes, valorDividendoPagado, montoDividendo,
					montoRetencion, restaMonto, sumaMonto, "Dividendo Pagado");

		}
	}
	
	/**
	 * Validar el Valor del Dividendo Transferido al Exterior
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarValorDividendoTransferidoExterior(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		if (!dividendos.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}
		final String valorDividendoTransferidoExterior = (String) dividendos
				.getValorIndividual("valorDividendoTransferExterior");

		final String valorDividendoPagado = (String) dividendos.getValorIndividual("valorDividendoPagado");

		final String montoDividendo = (String) dividendos.getValorIndividual("montoDividendoDistribuido");

		final String montoRetencion = (String) dividendos.getValorIndividual("MontoRetencion");
		final String numeroCuentaAcreditada = (String) dividendos.getValorIndividual("numeroCuentaAcreditada");
		final String  bancoExterior = (String) dividendos.getValorIndividual("bancoExterior");
		final String  codigoAba = (String) dividendos.getValorIndividual("codigoAba");
		final String  codigoBic = (String) dividendos.getValorIndividual("codigoBic");

		// Same restaMonto and sumaMonto as in validarValorDividendoPagado, so both checks compare
		// their value against the same totals.
		final Double restaMonto = UtilValue.validaObtieneDouble(montoDividendo)
				- UtilValue.validaObtieneDouble(montoRetencion);

		final Double sumaMonto = UtilValue.validaObtieneDouble(valorDividendoPagado)
				+ UtilValue.validaObtieneDouble(valorDividendoTransferidoExterior);

		
		// A blank transferred value forbids all four bank fields, an error if any is filled; a
		// non-blank value requires them, a warning, and is then checked against the totals.
		if (UtilValue.isNullOrEmpty(valorDividendoTransferidoExterior)) {
			verificarValoresVaciosCuandoNoExisteValorDelDividendo(mensajes, numeroCuentaAcreditada, bancoExterior, codigoAba, codigoBic);			
		} else {
			verificarValoresDependientesDeValorDividendoTransferidoExterior(mensajes, valorDividendoTransferidoExterior, numeroCuentaAcreditada, bancoExterior, codigoAba, codigoBic);
			UtilValidacionDividendos.verificarValorSuperiorARestaOSuma(mensajes, valorDividendoTransferidoExterior, montoDividendo,
					montoRetencion, restaMonto, sumaMonto, "Valor del dividendo transferido al exterior");
		}
	}

	

	/**
	 * Sin valor transferido al exterior, No. Cuenta acreditada, Banco del
	 * exterior, Codigo ABA y Codigo BIC no deben contener datos
	 * 
	 * @param mensajes
	 * @param numeroCuentaAcreditada
	 * @param bancoExterior
	 * @param codigoAba
	 * @param codigoBic
	 */
	private void verificarValoresVaciosCuandoNoExisteValorDelDividendo(final AyudanteMensajes mensajes,
			final String numeroCuentaAcreditada, final String bancoExterior, final String codigoAba,
			final String codigoBic) {
		// Any single non-blank field among account, bank, ABA and BIC triggers the one combined
		// error.
		if (!UtilValue.isNullOrEmpty(numeroCuentaAcreditada) || !UtilValue.isNullOrEmpty(bancoExterior) ||
				!UtilValue.isNullOrEmpty(codigoAba) || !UtilValue.isNullOrEmpty(codigoBic)) {
			mensajes.error("Si no se registran valores en el campo \"Valor del dividendo  transferido al exterior\",  los campos  (Impuesto a la Salida de Divisas ISD pagado),  (Fecha de la transferencia),  (No. Cuenta acreditada),  (Banco del exterior),  (C\u00f3digo ABA) y  (C\u00f3digo BIC), no deben contener valor");	
		}
	}
	
	/**
	 * Con valor transferido al exterior, No. Cuenta acreditada, Banco del
	 * exterior, Codigo ABA y Codigo BIC deben contener datos
	 * 
	 * @param mensajes
	 * @param valorDividendoTransferidoExterior
	 * @param numeroCuentaAcreditada
	 * @param bancoExterior
	 * @param codigoAba
	 * @param codigoBic
	 */
	private void verificarValoresDependientesDeValorDividendoTransferidoExterior(final AyudanteMensajes mensajes,
			final String valorDividendoTransferidoExterior, final String numeroCuentaAcreditada,
			final String bancoExterior, final String codigoAba, final String codigoBic) {
		// The zero test is textual, so "0" or "0,00" count as a transfer; the per-field checks
		// further down also warn on a null field, so one missing field can yield both this
		// combined warning and its own.
		if (!"0.00".equals(valorDividendoTransferidoExterior)
				&& (UtilValue.isNullOrEmpty(numeroCuentaAcreditada) || UtilValue.isNullOrEmpty(bancoExterior)
						|| UtilValue.isNullOrEmpty(codigoAba) || UtilValue.isNullOrEmpty(codigoBic))) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"Si se registran valores en el campo \"Valor del dividendo  transferido al exterior\",  los campos  (Impuesto a la Salida de Divisas ISD pagado),  (Fecha de la transferencia),  (No. Cuenta acreditada),  (Banco del exterior),  (C\u00f3digo ABA) y  (C\u00f3digo BIC), deben contener valor");
		}
	}

	/**
	 * Validar Impuesto a la Salida de Divisas
	 * 
	 * @param mensajes
	 *            Mensajes
	 * @param dividendos
	 */
	private void validarImpuestoSalidaDivisas(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		if (!dividendos.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}
		final String valorDividendoTransferidoExterior = (String) dividendos
				.getValorIndividual("valorDividendoTransferExterior");

		final String impuestoSalidasDivisas = (String) dividendos.getValorIndividual("isdPagado");

		// Unlike the bank-field checks, a transferred value of exactly 0.00 still counts as
		// present here, so the warning can fire for it too.
		if (verificarValorPagadoPorSalidaDivisas(valorDividendoTransferidoExterior, impuestoSalidasDivisas)) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"No se ha registrado el valor pagado por concepto de Impuesto a la Salida de Divisas, Verifique");
		}
	}

	/**
	 * @param valorDividendoTransferidoExterior
	 * @param impuestoSalidasDivisas
	 * @return true si hay valor transferido al exterior sin ISD pagado para
	 *         los tipos de beneficiario 01, 03, 04, 05, 06 o 10
	 */
	private boolean verificarValorPagadoPorSalidaDivisas(final String valorDividendoTransferidoExterior,
			final String impuestoSalidasDivisas) {
		// Beneficiaries 01, 03, 04, 05, 06 and 10 only; other beneficiaries never get the ISD
		// warning.
		return ("01".equals(tipoBeneficiario)
				|| "03".equals(tipoBeneficiario)
				|| "04".equals(tipoBeneficiario)
				|| "05".equals(tipoBeneficiario)
				|| "06".equals(tipoBeneficiario) || "10"
					.equals(tipoBeneficiario))
				&& !UtilValue.isNullOrEmpty(valorDividendoTransferidoExterior)
				&& UtilValue.isNullOrEmpty(impuestoSalidasDivisas);
	}

	/**
	 * Validar Fecha de la Transferencia
	 * 
	 * @param mensajes
	 *            mensajes
	 * @param dividendos
	 *            dividendos
	 */
	private void validarFechaTransferencia(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {

		if (!dividendos.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}
		final String fechaTransferencia = (String) dividendos.getValorIndividual("fechaTransferencia");
		// Nothing is checked when the transfer date is null, including the pay-date requirement
		// and the date order.
		if (fechaTransferencia != null) {
			final String fechaPago = (String) dividendos.getValorIndividual("fechaPago");

			if ("01".equals(tipoBeneficiario)) {

				// Beneficiary "01" with a transfer date but no pay date gets a warning.
				verificarFechaPagoDividendoCuandoExisteFechaTransferencia(mensajes, fechaTransferencia, fechaPago);
			}

			final String valorDividendoTransferidoExterior = (String) dividendos
					.getValorIndividual("valorDividendoTransferExterior");
			verificarSiFechaTransferenciaEsObligatoria(mensajes, fechaTransferencia, valorDividendoTransferidoExterior);

			if (fechaPago != null) {
				try {
					final Date fechaPagoD = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaPago);
					final Date fechaTransferenciaD = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaTransferencia);

					// Date.after is strict, so a transfer on the pay date itself passes; either
					// date failing to parse adds an error for the row.
					if (fechaTransferenciaD.after(fechaPagoD)) {
						mensajes.error("La Fecha de la Transferencia [%s] debe ser menor o igual a la Fecha de pago del dividendo [%s]",
								fechaTransferencia, fechaPago);
					}
				} catch (final ParseException e) {
					LOGGER.error("Error al validar la FECHA DE LA TRANSFERENCIA->" + e.getMessage());
					mensajes.error("No fue posible procesar la FECHA DE PAGO DE DIVIDENDO [" + fechaTransferencia + "]");
				}
			}
		}
	}

	/**
	 * Fecha de Transferencia es obligatoria si hay valor transferido al
	 * exterior
	 * 
	 * @param mensajes
	 * @param fechaTransferencia
	 * @param valorDividendoTransferidoExterior
	 */
	private void verificarSiFechaTransferenciaEsObligatoria(final AyudanteMensajes mensajes,
			final String fechaTransferencia, final String valorDividendoTransferidoExterior) {
		if (!"0.00".equals(valorDividendoTransferidoExterior) && fechaTransferencia == null) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"la Fecha de  Transferencia es obligatorio cuando existe valor en el Dividendo Transferido al exterior [%s]",
					valorDividendoTransferidoExterior);
			return;
		}
	}

	/**
	 * Fecha de pago del dividendo es obligatoria si hay Fecha de
	 * Transferencia
	 * 
	 * @param mensajes
	 * @param fechaTransferencia
	 * @param fechaPago
	 */
	private void verificarFechaPagoDividendoCuandoExisteFechaTransferencia(final AyudanteMensajes mensajes,
			final String fechaTransferencia, final String fechaPago) {

		if (fechaTransferencia != null && fechaPago == null) {
			// The %S conversion prints the date text in upper case, which leaves digits and
			// separators unchanged.
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"La Fecha de pago del dividendo  es obligatoria cuando existe valor en la Fecha de la Transferencia [%S]",
					fechaTransferencia);
		}
	}

	/**
	 * Validar el NO. CUENTA ACREDITADA
	 * 
	 * @param mensajes
	 * @param dividendo
	 */
	private void validarNumCuentaAcreditada(final AyudanteMensajes mensajes, final UnidadInformacion dividendo) {
		if (!dividendo.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}
		final String numCuentaAcreditada = (String) dividendo.getValorIndividual("numeroCuentaAcreditada");

		final String valorDividendoTransferidoExterior = (String) dividendo
				.getValorIndividual("valorDividendoTransferExterior");

		// Only null counts as missing and the zero test is textual, so an empty account with a
		// non-zero value passes this check.
		if (!"0.00".equals(valorDividendoTransferidoExterior) && numCuentaAcreditada == null) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El N\u00famero de Cuenta Acreditada es obligatorio cuando existe valor en el Dividendo Transferido al exterior [%s]",
					valorDividendoTransferidoExterior);
		}
	}

	/**
	 * Validar la BANCO DE EXTERIOR
	 * 
	 * @param mensajes
	 * @param dividendo
	 */
	private void validarBancoExterior(final AyudanteMensajes mensajes, final UnidadInformacion dividendo) {
		if (!dividendo.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}
		final String bancoExterior = (String) dividendo.getValorIndividual("bancoExterior");

		final String valorDividendoTransferidoExterior = (String) dividendo
				.getValorIndividual("valorDividendoTransferExterior");

		// Same rule as the account number: warns only when the bank is null and the transferred
		// value is not the text 0.00.
		if (!"0.00".equals(valorDividendoTransferidoExterior) && bancoExterior == null) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El Banco del exterior es obligatorio cuando existe Valor en el Dividendo Transferido al Exterior [%s]",
					valorDividendoTransferidoExterior);
		}
	}

	/**
	 * Validar la CODIGO ABA
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarCodigoAba(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		if (!dividendos.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}

		final String codigoAba = (String) dividendos.getValorIndividual("codigoAba");
		final String valorDividendoTransferidoExterior = (String) dividendos
				.getValorIndividual("valorDividendoTransferExterior");
		// Same rule for the ABA code: a null code with any transferred value other than the text
		// 0.00 warns.
		if (!"0.00".equals(valorDividendoTransferidoExterior) && codigoAba == null) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El Codigo ABA es obligatorio cuando existe Valor en el Dividendo Transferido al Exterior [%s]",
					valorDividendoTransferidoExterior);
		}
	}

	/**
	 * Validar la CODIGO BIC
	 * 
	 * @param mensajes
	 * @param dividendos
	 */
	private void validarCodigoBic(final AyudanteMensajes mensajes, final UnidadInformacion dividendos) {
		if (!dividendos.hayValorIndividual("valorDividendoTransferExterior")) {
			return;
		}
		final String codigoBic = (String) dividendos.getValorIndividual("codigoBic");
		final String valorDividendoTransferidoExterior = (String) dividendos
				.getValorIndividual("valorDividendoTransferExterior");

		// Same rule for the BIC code: a null code with any transferred value other than the text
		// 0.00 warns.
		if (!"0.00".equals(valorDividendoTransferidoExterior) && codigoBic == null) {
			mensajes.advertenciaLista(ADV_DET_DIVIDENDOS_DISTRIBUIDOS,
					"El Codigo BIC es obligatorio cuando existe Valor en el Dividendo Transferido al Exterior [%s]",
					valorDividendoTransferidoExterior);
		}
	}
	
	
	/**
	 * Scales by 100 and uses Math.rint, which sends ties to the even integer: 123.456 gives
	 * 12345.6, then 12346, then 123.46, while 0.125 gives 12.5, then 12, then 0.12.
	 */
	private double redondearValores(double valor){
		return Math.rint(valor * Math.pow(10, 2)) / Math.pow(10, 2);
	}

}
