/*
 * Validates each shareholder-loan detail row of a dividends annex, reading its fields by key and
 * checking them in a fixed order: loan date, amount, interest rate, term, advance-dividend
 * retention rate, company CT retention, shareholder taxable base and shareholder retention. Each
 * row gets its own AyudanteMensajes collector, and its errors and list warnings are copied into
 * the shared ContextoErrores under a header naming the loan date. Later checks reuse earlier raw
 * values: the CT retention feeds both the shareholder base and the final retention check, which
 * looks up a bracket in the shared catalog. validar also resets sumaMontos and adds loan amounts
 * to it.
 */
package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilCatalogos;
import ec.gob.sri.anexo.adi.validacion.util.UtilFechas;
import ec.gob.sri.anexo.adi.validacion.util.UtilValidacionDividendos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds the annex sequence, period year and beneficiary type used by the checks; sumaMontos stays
 * on the instance after validar returns, so getSumaMontos can read it.
 */
public class ValidacionDetalleDividendosPrestamosAccionistas {

	private final static Logger LOGGER = Logger.getLogger(ValidacionDetalleDividendosPrestamosAccionistas.class);
	private long secuencialAnexo;
	private int anioPeriodo;
	/**
	 * Running total of loan amounts from the last validar call; reset to zero at its start and
	 * increased only for rows whose CT retention value is not null.
	 */
	private Double sumaMontos;
	/**
	 * Beneficiary type code; validarPorcentajeTarifa compares it with "09" to choose which
	 * current-year rate it expects.
	 */
	private final String tipoBeneficiario;

	/**
	 * Catalog helper shared by all instances; retencionCorrecta uses it to find the retention
	 * bracket for a taxable base and a loan date.
	 */
	private static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

	/**
	 * Tag attached to every list warning this class raises, including the per-row header warning.
	 */
	private static final String TIPO_VALIDACION_ADVERTENCIA = "AdvDetDividendoPrestamoAccionista";
	

	public Double getSumaMontos() {
		return sumaMontos;
	}

	public void setSumaMontos(Double sumaMotos) {
		this.sumaMontos = sumaMotos;
	}

	public ValidacionDetalleDividendosPrestamosAccionistas(long secuencialAnexo, int anioPeriodo,String tipoBeneficiario) {
		this.secuencialAnexo = secuencialAnexo;
		this.anioPeriodo = anioPeriodo;
		this.tipoBeneficiario = tipoBeneficiario;
	}

	public long getSecuencialAnexo() {
		return secuencialAnexo;
	}

	public void setSecuencialAnexo(long secuencialAnexo) {
		this.secuencialAnexo = secuencialAnexo;
	}

	public int getAnioPeriodo() {
		return anioPeriodo;
	}

	public void setAnioPeriodo(int anioPeriodo) {
		this.anioPeriodo = anioPeriodo;
	}

	public void validar(ContextoErrores ctxErrores,	List<UnidadInformacion> dividendosPrestamos) throws ExcepcionErroresExcedidos {

		LOGGER.info("ValidacionDetalleDividendosPrestamosAccionistas.validar() :: Detalle Dividendos Prestamos Accionistas");
		// Reset so the total covers only the rows passed to this call.
		this.sumaMontos = 0.0;
		
		for (UnidadInformacion prestamos : dividendosPrestamos) {
			// A fresh collector per row keeps one row's messages out of the next row's headers.
			AyudanteMensajes mensajes = new AyudanteMensajes();
			
			String fechaPrestamos = (String) prestamos.getValorIndividual("fechaPrestamo");
			this.validarFechaPrestamo(fechaPrestamos, mensajes);
			
			String montoPrestamo = (String) prestamos.getValorIndividual("montoPrestamo");
			this.validarMontoPrestamo(montoPrestamo, mensajes);
						
			String tasasInteres = (String) prestamos.getValorIndividual("tasasInteres");
			this.validarTasasInteres(tasasInteres, mensajes);
			
			String plazoMeses = (String) prestamos.getValorIndividual("plazoMeses");
			this.validarPlazoMeses(plazoMeses, mensajes);
			
			String tarifaRetencionDividendos = (String) prestamos.getValorIndividual("tarifaRetencionDividendosAnticipadosDP");
			// The raw date string is passed again so the rate can be checked against the loan's
			// own year.
			this.validarTarifaRetencionDividendo(tarifaRetencionDividendos, fechaPrestamos, mensajes);
			
			String valorRetencionCT = (String) prestamos.getValorIndividual("valorRetencionCtDP");
			// Compares the CT retention with amount times rate; this step is also where the amount
			// is added to sumaMontos.
			this.validarRetencionCT(valorRetencionCT, montoPrestamo, tarifaRetencionDividendos, mensajes);
			
			String baseImponibleRetencionAccionista = (String) prestamos.getValorIndividual("baseImponibleRetencionAccionistaDP");
			this.validarBaseImponibleRetencionAccionista(baseImponibleRetencionAccionista, montoPrestamo, valorRetencionCT, mensajes);
			
			String valorRetencionAccionista = (String) prestamos.getValorIndividual("valorRetencionAccionistaDP");
			this.validarRetencionAccionista(valorRetencionAccionista, baseImponibleRetencionAccionista, fechaPrestamos, valorRetencionCT, mensajes);
			
			// The header warning is added before the row's accumulated warnings so they appear
			// grouped beneath it.
			if (mensajes.hayAdvertenciasLista()) {
				ctxErrores
				.addAdvertenciaLista(new WarningValidacion(
						String.format(
								"--> EL DETALLE DEL PRÉSTAMO A LOS ACCIONISTAS CON FECHA DE PRÉSTAMO [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
								fechaPrestamos),
								ErrorValidacion.Severidad.WARN,
						ValidacionDetalleDividendosPrestamosAccionistas.TIPO_VALIDACION_ADVERTENCIA));
				ctxErrores.getListaWarningsAcumulados().addAll(
						mensajes.getContenedorMensajes()
						.getListaWarningsAcumulados());
				mensajes = mensajes.hayAdvertenciasLista() ? mensajes
						: new AyudanteMensajes();
			}
			if (mensajes.hayErrores()) {
				// Errors go in through a separate context method that takes the whole container
				// plus a header naming the loan date.
				ctxErrores.addErrorDetalleAnexoValidacion(
						mensajes.getContenedorMensajes(), String.format(
								"--> EL DETALLE DEL PRÉSTAMO A LOS ACCIONISTAS CON FECHA DE PRÉSTAMO [%s] PRESENTA LOS SIGUIENTES ERRORES:",
								fechaPrestamos));
				mensajes = mensajes.hayErrores() ? mensajes
						: new AyudanteMensajes();
			}

		}
		
	}
	
	/**
	 * Maps a loan year to the company rate expected for past years: 2010 gives 25, 2011 gives 24,
	 * 2012 gives 23, 2013 and 2014 give 22, and any other year gives 0. With a 0 result, any
	 * nonzero reported rate for that year differs and draws a warning.
	 */
	private Double obtenerPorcentaje(int anioPrestamo){
		Double porcentajeRetencionSociedad = 0.0;
		
		switch (anioPrestamo) {
		case 2010:
			porcentajeRetencionSociedad = 25.00;
			break;
		case 2011:
			porcentajeRetencionSociedad =24.00;
			break;
		case 2012:
			porcentajeRetencionSociedad =23.00;
			break;
		case 2013:
			porcentajeRetencionSociedad =22.00;
			break;
		case 2014:
			porcentajeRetencionSociedad =22.00;
			break;	
		default:
			porcentajeRetencionSociedad = 0.00;
			break;
		}
		return porcentajeRetencionSociedad;
		
	}

	/**
	 * An empty or missing date is an error; otherwise the date must parse and its year must equal
	 * anioPeriodo, e.g. a 2014 loan in a 2015 period is an error.
	 */
	private void validarFechaPrestamo(String fechaPrestamos, AyudanteMensajes mensajes) {
		if(UtilValue.isNullOrEmpty(fechaPrestamos))
			mensajes.error("El valor reportado como Fecha de Préstamo [%s] no es válida.",	fechaPrestamos);
		else
			if (fechaPrestamos != null) {
				Date fechaPrestamo;
				try {
					fechaPrestamo = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaPrestamos);
					if (UtilFechas.getAnio(fechaPrestamo) != this.anioPeriodo)
						mensajes.error("El Año del Préstamo [%s] debe ser igual al Período Informado [%s]", fechaPrestamos, this.anioPeriodo);
				} catch (ParseException e) {
					// A parse failure is logged and also reported as a row error, so a bad date
					// never passes silently.
					LOGGER.error("Error al procesar la FECHA DE PRESTAMOS-->"+e.getMessage());
					mensajes.error("No fue posible procesar la FECHA DE PRESTAMO "+"[" + fechaPrestamos + "]");
				}
			}
	}

	private void validarMontoPrestamo(String montoPrestamo, AyudanteMensajes mensajes) {
		if(UtilValue.isNullOrEmpty(montoPrestamo))
			mensajes.error("El valor reportado como Monto del Préstamo  [%s] no es válida", montoPrestamo);
	}

	private void validarTasasInteres(String tasasInteres, AyudanteMensajes mensajes) {
		if(UtilValue.isNullOrEmpty(tasasInteres))
			mensajes.error("El valor reportado como Tasa de interés [%s] no es válida",	tasasInteres);
	}

	private void validarPlazoMeses(String plazoMeses, AyudanteMensajes mensajes) {
		if(UtilValue.isNullOrEmpty(plazoMeses))
			mensajes.error("El valor reportado como Plazo en Meses del Préstamo [%s] no es válida", plazoMeses);
	}

	/**
	 * With a null date the whole check is skipped, including the empty-rate error. For years
	 * before Constantes.ANIO_ACTUAL, a nonzero rate that differs from obtenerPorcentaje draws a
	 * warning. Every other case falls through to validarPorcentajeTarifa, which only acts on
	 * current or later years.
	 */
	private void validarTarifaRetencionDividendo(String tarifaRetencion, String fechaPrestamos, AyudanteMensajes mensajes) {
		try {
			Double porcentaje;
			if( fechaPrestamos!=null) {
			int anio = UtilFechas.getAnio(Constantes.TH_SAFE_SIMPLE_DF.parse(fechaPrestamos));
			porcentaje=obtenerPorcentaje(anio);
				// Double.compareTo treats 22 and 22.0 as equal, so a value written with more
				// decimals still matches.
				if(UtilValue.isNullOrEmpty(tarifaRetencion))
					mensajes.error("El valor reportado como Tarifa de retención dividendos anticipados [%s] no es válida", tarifaRetencion);
				else
					if(anio<Constantes.ANIO_ACTUAL && UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue()!=0.0 && porcentaje.compareTo(UtilValue.validaObtieneDouble(tarifaRetencion)) != 0)
						mensajes.advertenciaLista(ValidacionDetalleDividendosPrestamosAccionistas.TIPO_VALIDACION_ADVERTENCIA,
								"La Tarifa de retención dividendos anticipados para el año [%s] debe ser [%s].", anio, porcentaje);
					else
						this.validarPorcentajeTarifa(tarifaRetencion, mensajes, anio);
			}
		} catch (ParseException e) {
			// Unlike validarFechaPrestamo, this parse failure is reported without logging.
			mensajes.error("No fue posible procesar la FECHA DE PRESTAMO "+"[" + fechaPrestamos + "]");
		}
	}

	private void validarPorcentajeTarifa(String tarifaRetencion,
			AyudanteMensajes mensajes, int anio) {
		// For current or later years a nonzero rate must be 22, or 25 when the beneficiary type is
		// "09"; a rate of 0 is never warned about here.
		if (anio >= Constantes.ANIO_ACTUAL && UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue()!=0.0 && UtilValue.validaObtieneDouble(tarifaRetencion).compareTo(Double.valueOf("22.00")) != 0 && !this.tipoBeneficiario.equals("09")) {
			mensajes.advertenciaLista(ValidacionDetalleDividendosPrestamosAccionistas.TIPO_VALIDACION_ADVERTENCIA,
					"La Tarifa de retención dividendos anticipados para el año [%s] debe ser [%s].", anio, "22.00");
		} else if (anio >= Constantes.ANIO_ACTUAL && UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue()!=0.0 && UtilValue.validaObtieneDouble(tarifaRetencion).compareTo(Double.valueOf("25.00")) != 0 && this.tipoBeneficiario.equals("09")) {
			mensajes.advertenciaLista(ValidacionDetalleDividendosPrestamosAccionistas.TIPO_VALIDACION_ADVERTENCIA,
					"La Tarifa de retención dividendos anticipados para el año [%s] debe ser [%s] cuanto el Tipo de beneficiario es [%s].", anio, "25.00", this.tipoBeneficiario);
		}
	}
	
	private void validarRetencionCT(String valorRetencionCT, String montoPrestamo , String tarifaRetencion, AyudanteMensajes mensajes) {
		if(valorRetencionCT==null){
			mensajes.error("El valor reportado como Retención CT de la Sociedad [%s] no es válida.", valorRetencionCT);
		}else{
			// BigDecimal.valueOf keeps the decimal form of the double, so 22.0 becomes exactly
			// 22.0 before dividing.
			BigDecimal percent = BigDecimal.valueOf(UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue());
			// Dividing by 100 always yields a terminating decimal, so the unbounded divide cannot
			// throw.
			percent = percent.divide(BigDecimal.valueOf(100.00));
			BigDecimal montoPrestamoD = BigDecimal.valueOf(UtilValue.validaObtieneDouble(montoPrestamo).doubleValue());
			this.sumaMontos+=montoPrestamoD.doubleValue();
			BigDecimal valorRetencion = BigDecimal.valueOf(UtilValue.validaObtieneDouble(valorRetencionCT).doubleValue());
			BigDecimal value = montoPrestamoD.multiply(percent);
			// Both values are truncated to two decimals before comparing
			valorRetencion = valorRetencion.setScale(2, RoundingMode.DOWN);
			value = value.setScale(2, RoundingMode.DOWN);
			
			// An error is raised only when the truncated values differ and compararValoresUtil
			// also returns true for the pair.
			if(valorRetencion.compareTo(value) != 0 
					&& UtilValidacionDividendos.compararValoresUtil(valorRetencion.doubleValue(),value.doubleValue())){
				mensajes.error("Verifique que "+
				"el valor de la retención [%s] haya sido calculado aplicando la tarifa de Impuesto a la Renta prevista para sociedades para el período declarado, [%s].", valorRetencionCT, value);
			}
		}
	}
	
	private void validarBaseImponibleRetencionAccionista(String baseImponibleRetencionAccionista, String montoPrestamo, String valorRetencion, AyudanteMensajes mensajes) {
		// The expected base is computed before the null check, from the raw CT retention and
		// amount strings.
		Double valorReten  = UtilValue.validaObtieneDouble(valorRetencion);
		Double monto =UtilValue.validaObtieneDouble(montoPrestamo);
		Double total = valorReten.doubleValue()+monto.doubleValue();
		
		if(baseImponibleRetencionAccionista==null){
			mensajes.error("La Base imponible de la retención al accionista [%s] es obligatorio.", baseImponibleRetencionAccionista);
		}else{
			// Example: amount 1000 plus CT retention 220 gives an expected base of 1220; a
			// different base is an error only when compararRangoValores also returns true.
			if(UtilValue.validaObtieneDouble(baseImponibleRetencionAccionista).compareTo(total)!=0 
					&& UtilValidacionDividendos.compararRangoValores(UtilValue.validaObtieneDouble(baseImponibleRetencionAccionista),total)){
				mensajes.error("El valor reportado como Base Imponible de la Retención al Accionista [%s]  debe corresponder al valor del Monto del préstamo [%s] mas el Valor de la retención [%s]", baseImponibleRetencionAccionista, montoPrestamo, valorRetencion);
			}
		}
	}

	private void validarRetencionAccionista(String valorRetencionAccionista,	String baseImponibleRetencionAccionistaDP, String fechaPrestamos, String valorRetencionCT, AyudanteMensajes mensajes) {
		if(valorRetencionAccionista==null)
			mensajes.error("El valor reportado como retención al accionista  [%s] no es válida.", valorRetencionAccionista);
		else{
			
			try {
				// A null base or date skips the bracket check, so the row gets no warning for it.
				if(baseImponibleRetencionAccionistaDP!=null && fechaPrestamos!=null)
				if(!retencionCorrecta(fechaPrestamos,baseImponibleRetencionAccionistaDP,valorRetencionAccionista,valorRetencionCT))
					mensajes.advertenciaLista(ValidacionDetalleDividendosPrestamosAccionistas.TIPO_VALIDACION_ADVERTENCIA,
							"Verifique que el valor de la retención se haya calculado conforme a lo señalado en el RALRTI o en la resolución de dividendos",
							valorRetencionAccionista);
			} catch (ParseException e) {
				// A parse failure here is only logged; no message reaches the row.
				LOGGER.error("Error -->"+e.getMessage());
			}
		}
	}
	
	/**
	 * Returns false when no catalog bracket matches the base and date, which makes the caller
	 * warn.
	 */
	private boolean retencionCorrecta(String fechaPrestamo,String baseImponibleRetencionAccionistaDP,String valorRetencionAccionista, String valorRetencionCT) throws ParseException {
		
		Date fecha =  Constantes.TH_SAFE_SIMPLE_DF.parse(fechaPrestamo);
		Calendar fechaP = Calendar.getInstance();
		fechaP.setTime(fecha);
		// The cutoff is parsed with the same formatter as the loan date, so both compare on the
		// same basis.
		Date fecha_01_agosto_2015 = Constantes.TH_SAFE_SIMPLE_DF.parse("01/08/2015");
		
		
		BigDecimal valorRetencionAcc  = BigDecimal.valueOf(UtilValue.validaObtieneDouble(valorRetencionAccionista).doubleValue());
		BigDecimal baseImponibleRetencion = BigDecimal.valueOf(UtilValue.validaObtieneDouble(baseImponibleRetencionAccionistaDP).doubleValue());
		ItemRetencionDividendos retencionDividendoPersonaNatural = catalogos.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion,fechaP);	
		
		if(retencionDividendoPersonaNatural!=null){
		double porcentajeDeRetencion = retencionDividendoPersonaNatural.getPorcentajeDeRetencion().doubleValue() / 100d;
		double retencionFraccionBasica = retencionDividendoPersonaNatural.getRetencionSobreFraccionBasica().doubleValue();
		double fraccionBasica = retencionDividendoPersonaNatural.getFraccionBasica().doubleValue();
		
		// Example: base 1220, fraction 1000, rate 10 and fixed retention 5 give (1220 - 1000) *
		// 0.10 + 5 = 27.
		Double retencion = (baseImponibleRetencion.doubleValue() - fraccionBasica) * porcentajeDeRetencion + retencionFraccionBasica;
		BigDecimal valorRetencion = BigDecimal.valueOf(retencion.doubleValue());
		
		// Truncation only affects the exact-match branch; the later branch uses the untruncated
		// value.
		valorRetencion = valorRetencion.setScale(2, RoundingMode.DOWN);
		
		// From 01/08/2015 on, the computed retention only has to cover the CT retention
		if (fecha.getTime()>= fecha_01_agosto_2015.getTime() ) {
			
			// From the cutoff on, the reported shareholder retention is not compared at all; the
			// row passes when the computed retention is at least the CT retention, e.g. 27 against
			// 20 passes.
			Double resultado = retencion - UtilValue.validaObtieneDouble(valorRetencionCT);				
			
			if(resultado >=0){
				return true;
			}
			
		}else{
			// BigDecimal.compareTo ignores scale, so a reported 27.0 matches the truncated 27.00.
			if(valorRetencion.compareTo(valorRetencionAcc) == 0){
				return true;
			}
		}
				
		
		}
		return false;
	}
}
