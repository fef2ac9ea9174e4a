package ec.gob.sri.dimm.adi.modelo.obj.prestamo;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <b> Detalle de prestamos </b>
 * <p>
 * Descripcion: Esta clase es el detalle de prestamos tanto de acionista como sociedad.
 * </p>
 */
public class DetallePrestamos
		extends
		ObjetoModeloSucesorValidableAnotado<Prestamos>
		implements InformacionEditable<DetallePrestamos>, Exportable{
	private static final long serialVersionUID = -8426933311037749760L;

	/**
	 * Property names sent to listeners. Listeners must match them exactly.
	 */
	private static final String C_FECHA_PRESTAMO = "fechaPrestamo";
	
	private static final String C_MONTO_PRESTAMO = "montoPrestamo";
	
	private static final String C_TASAS_INTERES = "tasasInteres";
	
	private static final String C_PLAZO = "plazo";
	
	private static final String C_BASE_RET_SOCIEDAD = "baseRetenSociedad";
	
	private static final String C_VAL_RETEN_SOCIEDAD = "valorRetenSociedad";
	
	private static final String C_BASE_RET_ACCIONISTA = "baseRetenAccionista";
	
	private static final String C_VAL_RETEN_ACCIONISTA = "valorRetenAccionista";
	
	private Date fechaPrestamo;
	/* validateAnnotation */
	@Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor " + "Monto del Préstamo"
			+ " debe comprender de 1 a 10 enteros, junto con 2 decimales")
	private String montoPrestamo;
	/* validateAnnotation */
	@Pattern(regexp = "^[0-9]{1,2}+(\\.[0-9]{4})?$", message = "El valor " + "Tasas de interés"
			+ " debe comprender de 1 a 2 enteros, junto con 4 decimales")
	private String tasasInteres;
	
	/* validateAnnotation */
	@Pattern(regexp = "[0-9]*", message = "El valor " + "Monto del Préstamo"
			+ " debe ser solo números enteros.")
	private String plazo;
	
	/**
	 * When true, validarObjeto ends with a warning before the 10 to 13 percent range check.
	 */
	private boolean valorRetenAccionistaCalculado=false;
	/* validateAnnotation */
	@Pattern(regexp = "^[0-9]{0,2}+(\\.[0-9]{2})?$", message = "El valor " + "Tarifa de retención dividendos anticipados"
			+ " debe comprender de 2 enteros, junto con 2 decimales")
	private String baseRetenSociedad;
	
	/* validateAnnotation */
	@Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor " + "Valor de la retención Crédito Tributario de la Sociedad"
			+ " debe comprender de 1 a 10 enteros, junto con 2 decimales")
	private String valorRetenSociedad;
	
	/* validateAnnotation */
	@Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor " + "Base imponible de la retención al accionista"
			+ " debe comprender de 1 a 10 enteros, junto con 2 decimales")
	private String baseRetenAccionista;
	
	/* validateAnnotation */
	@Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor " + "Tarifa de retención aplicada al dividendo distribuido"
			+ " debe comprender de 1 a 10 enteros, junto con 2 decimales")
	private String valorRetenAccionista;
	
	private boolean estadoTarifa;
	
	/**
	 * Backs both the repeated-record flag and isDetalleAporte.
	 */
	private boolean detalleAporte = false;
	
	private String porcentajeRetencionSociedad;
	
	protected BigDecimal valorRetenidoCalculadoSociedad;
	
	protected String retencionfraccionBasicaAccion;
	
	protected String porcentajeAccionista;
	
	protected String fraccionBasicaAccionista;
	
	protected BigDecimal valorRetencionAccionista;
	
	protected BigDecimal valorRetencionAccionistaTot;
	
	private String tipoBeneficiario;
	
	/**
	 * Read only while editando is true, and it must be non-null then.
	 */
	private Prestamos detalleActualCon;
    
    private boolean editando;
    
    public boolean isValorRetenAccionistaCalculado() {
		return valorRetenAccionistaCalculado;
	}

	public void setValorRetenAccionistaCalculado(boolean valorRetenAccionistaCalculado) {
		this.valorRetenAccionistaCalculado = valorRetenAccionistaCalculado;
	}
   
    /**
     * Obtiene el valor del campo <code>estadoTarifa</code>.
     * 
     * @return El valor de <code>estadoTarifa</code>.
     */
    public boolean isEstadoTarifa() {
        return estadoTarifa;
    }

    /**
     * Establece el valor del campo <code>estadoTarifa</code>.
     * 
     * @param estadoTarifa El valor del campo <code>estadoTarifa</code> a establecer.
     */
    public void setEstadoTarifa(boolean estadoTarifa) {
        this.estadoTarifa = estadoTarifa;
    }
    

    /**
     * Obtiene el valor del campo <code>detalleActualCon</code>.
     * 
     * @return El valor de <code>detalleActualCon</code>.
     */
    public Prestamos getDetalleActualCon() {
        return detalleActualCon;
    }

    /**
     * Establece el valor del campo <code>detalleActualCon</code>.
     * 
     * @param detalleActualCon El valor del campo <code>detalleActualCon</code> a establecer.
     */
    public void setDetalleActualCon(Prestamos detalleActualCon) {
        this.detalleActualCon = detalleActualCon;
    }

    /**
     * Obtiene el valor del campo <code>editando</code>.
     * 
     * @return El valor de <code>editando</code>.
     */
    public boolean isEditando() {
        return editando;
    }

    /**
     * Establece el valor del campo <code>editando</code>.
     * 
     * @param editando El valor del campo <code>editando</code> a establecer.
     */
    public void setEditando(boolean editando) {
        this.editando = editando;
    }
    
    /**
     * Metodo inicializado de los valores por defecto del detalle de prestamos.
     */
	public DetallePrestamos() {
		fechaPrestamo = null;
		// "0.00" marks a loan without a monto for calcularMontoRetencionDividendos.
		montoPrestamo = "0.00";
		tasasInteres = null;
		plazo = null;
		baseRetenSociedad = "0.00";
		valorRetenSociedad = null;
		baseRetenAccionista = null;
		valorRetenAccionista = null;
		porcentajeRetencionSociedad = "0.00";
		porcentajeAccionista = "0.00";
		retencionfraccionBasicaAccion = "0.00";
	}
	
	/**
	 * Metodo inicializado de la fecha con el prestamo.
	 */
	public void inicializar() {
		Calendar fechaPeriodo = GregorianCalendar.getInstance();
		// Sets day 1 and then the declaration year, which gives January 1 of that year. The time
		// of day is kept from now, but toString and the dd/MM/yyyy export ignore it.
		fechaPeriodo.set(Calendar.DAY_OF_YEAR, 1);
		fechaPeriodo.set(Calendar.YEAR, Util.getInteger(
				((DividendoMaster) getPropietario().getPropietario()).getDatosDeclaAdi()
						.getAnio()));
		fechaPrestamo = fechaPeriodo.getTime();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable#validarObjeto()
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		// Creación del objeto de resultado que almacena los fallos y
		// advertencias
		ResultadoValidacion resultado = new ResultadoValidacion();
		if (getFechaPrestamo() == null || StringUtil.isNullOrEmpty(getFechaPrestamo().toString())) {
			return resultado.fallarValidacion("Debe ingresar la fecha de préstamo.");
		}
		SimpleDateFormat anioAporte = new SimpleDateFormat("yyyy");
		try {
			Integer.parseInt(anioAporte.format(getFechaPrestamo()));
		} catch (Exception e) {

			e.getMessage();
		}
		fechaMayor2000(resultado);
		if (!resultado.esEstadoExitoso()) {
			return resultado;
		}
		validarFechaIgualMayor1(resultado);
		if (!resultado.esEstadoExitoso()) {
			return resultado;
		}

		if (validarDetallePrestamos(resultado).esEstadoFallido()) {
			return resultado;
		}

		if (StringUtil.isNullOrEmpty(getMontoPrestamo())) {
			return resultado.fallarValidacion("Debe ingresar el valor del Monto del préstamo");
		} 
		else if (ValorMontoMayor(resultado).esEstadoFallido()) {
			return resultado;
		}
		 // Recomputes valorRetenSociedad from the current monto and tarifa on every validation and
		 // overwrites any value already stored. It runs only after monto has passed the
		 // greater-than-zero check above.
		 calcularValorRetenido();
		if (!StringUtil.isNullOrEmpty(getBaseRetenSociedad()) && !"0.00".equals(getBaseRetenSociedad())) {
			validarTarifaRetencion1(resultado);
			if (!resultado.esEstadoExitoso()) {
				return resultado;
			}
		}
		if (!StringUtil.isNullOrEmpty(getMontoPrestamo()) && !"0.00".equals(getBaseRetenSociedad())) {
			validarTarifaRetencion(resultado);
			// validarTarifaRetencion only issues warnings. A result that is not successful ends
			// validation here only when estadoTarifa is set; otherwise the later checks still run.
			if (!resultado.esEstadoExitoso() && estadoTarifa) {
				return resultado;
			}
		}
		if (StringUtil.isNullOrEmpty(getTasasInteres())) {
			return resultado.fallarValidacion("Debe ingresar el valor de la tasa de interés");
		} else if (validarPorcentajeCien(resultado).esEstadoFallido()) {
			return resultado;
		}
		if (StringUtil.isNullOrEmpty(getPlazo())) {
			return resultado.fallarValidacion("Debe ingresar el valor del Plazo del préstamo");
		} else if (validarPlazoMesesMayor(resultado).esEstadoFallido()) {
			return resultado;
		}
		if (StringUtil.isNullOrEmpty(getBaseRetenSociedad())) {
			return resultado.fallarValidacion("Debe ingresar el valor de Base imponible de la retención CT de la Sociedad");
		}
		if (StringUtil.isNullOrEmpty(getValorRetenSociedad())) {
			return resultado.fallarValidacion("Debe ingresar el valor de la retención CT de la Sociedad");
		}
		if (StringUtil.isNullOrEmpty(getBaseRetenAccionista())) {
			return resultado.fallarValidacion("Debe ingresar el valor de Base imponible de la retención al accionista");
		}
		if (StringUtil.isNullOrEmpty(getValorRetenAccionista())) {
			return resultado.fallarValidacion("Debe ingresar el valor la retención al accionista");
		}
		// When the accionista value was marked as entered by hand, validation ends with this
		// warning and skips the check below.
		if (valorRetenAccionistaCalculado) {
			return resultado.pasarValidacionAdvertencia("Verifique que el valor de la retención se haya calculado conforme a lo señalado en el RALRTI o en la resolución de dividendos");
	}
		if (Double.parseDouble("0") != (Double.parseDouble(getValorRetenAccionista()))) {
			double montoDividendo = Double.parseDouble(getMontoPrestamo());
			double valorRetenido = Double.parseDouble(getValorRetenAccionista());
			double montoMinimo = montoDividendo * .10;
			double montoMaximo = montoDividendo * .13;
			if (valorRetenido < montoMinimo || valorRetenido > montoMaximo)
				return resultado.pasarValidacionAdvertencia("Verifique que el valor de la retención se haya calculado conforme a lo señalado en el RALRTI o en la resolución de dividendos");
				}
		
		return resultado;
	}
	private ResultadoValidacion validarTarifaRetencion1(ResultadoValidacion resultado) {
		Double porcentaRetencion=Double.parseDouble(getBaseRetenSociedad());
		// The tarifa is accepted only from 22 to 25 inclusive. It is checked only when it is
		// non-empty and not "0.00".
		if(porcentaRetencion.compareTo(Double.parseDouble("25.00"))>0) {
		return resultado.fallarValidacion("La Tarifa de retención dividendos anticipados debe estar entre 22% y 25%.");
		}
		else if(porcentaRetencion.compareTo(Double.parseDouble("22.00"))<0) {
			return resultado.fallarValidacion("La Tarifa de retención dividendos anticipados debe estar entre 22% y 25%.");
		}
		return resultado;
		
	}
	/**
	 * Metodo de validacion del valor de tasa de interes que sea menos igual a 100.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion validarPorcentajeCien(
			ResultadoValidacion resultado) {
			// BigDecimal.compareTo returns 1 only when the value is greater, so exactly 100
			// passes.
			if (Util.getBigDecimal(getTasasInteres()).compareTo(Constantes.CIEN) == 1) {
				return resultado.fallarValidacion("El valor "
						+ "Porcentaje de Retención"
						+ " no puede ser mayor 100");
			}
		return resultado;
	}
	
	/**
	 * Metodo de validacion del valor numerico del plazo que sea menos igual a 12.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion validarPlazoMeses(ResultadoValidacion resultado) {
		if (Util.getDouble(getPlazo()) > 12) {
			resultado.fallarValidacion("El Valor del Plazo en meses no puede ser mayor a 12");
		}
		return resultado;
	}
	
	/**
	 * Metodo de validacion del valor numerico del plazo que sea mayor a 0.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion validarPlazoMesesMayor(ResultadoValidacion resultado) {
		// Written as a negated greater-than so that zero and negative plazos both fail.
		if (!(Util.getDouble(getPlazo()) > 0)) {
			resultado.fallarValidacion("El Valor del Plazo en meses debe ser mayor a 0");
		}
		return resultado;
	}
	
	/**
	 * Metodo de validacion del monto que sea mayor a 0.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion ValorMontoMayor(ResultadoValidacion resultado) {
		if (!(Util.getDouble(getMontoPrestamo()) > 0)) {
			resultado.fallarValidacion("El Valor del Monto préstamo debe ser mayor a 0");
		}
		return resultado;
	}
	
	/**
	 * Metodo de validacion de comparar la fecha captada con las fechas del periodo.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion fechaMayor2000(ResultadoValidacion resultado) {
		// se compara con el año 2000
		Calendar fechaPeriodo = GregorianCalendar.getInstance();
		int anio=2000;
		int mes=1;
		fechaPeriodo.set(Calendar.YEAR,anio);
		// Calendar months are zero-based, so mes - 1 selects January. The time of day is kept from
		// getInstance.
		fechaPeriodo.set(Calendar.MONTH, mes - 1);
		fechaPeriodo.set(Calendar.DATE, 1);
		if (Util.isFechaMenorPeriodoMesAnio(getFechaPrestamo(), fechaPeriodo)) {
			return resultado.fallarValidacion(String.format(
					"La fecha de %s debe ser %s al año " + anio,
					"fecha de préstamos", "mayor o igual"));
		}
		return resultado;
	}
	
	/**
	 * Metodo de validacion del año de fecha que sea igual al del periodo.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion validarFechaIgualMayor1(
			ResultadoValidacion resultado) {
		int anioPeriodo = Util.getInteger(
				((DividendoMaster) getPropietario().getPropietario())
						.getDatosDeclaAdi().getAnio());
		int anioPrestamo = 0;
		SimpleDateFormat anio = new SimpleDateFormat("yyyy");
		try {
			anioPrestamo = Integer.parseInt(anio.format(getFechaPrestamo()));
		} catch (Exception e) {

			e.getMessage();
		}
		// If formatting or parsing fails, anioPrestamo stays 0, which fails this check for any
		// nonzero period year.
		if (anioPrestamo != anioPeriodo) {
			return resultado.fallarValidacion(String.format("El año del préstamo %s al año del período informado",
				"debe ser igual"));
		}
		return resultado;
	}
	
	/**
	 * Metodo de obtencion del valor de retencion de la Sociedad.
	 */
	protected void calcularValorRetenido() {
		BigDecimal percent;
		percent = Util.getBigDecimal(getBaseRetenSociedad());
		// The tarifa is a percentage with two decimals, so dividing by 100 always terminates and
		// the unbounded BigDecimal divide does not throw. Example: 22.00 / 100 = 0.22; a monto of
		// 1000.00 gives 220.0000 before setValorRetenSociedad formats it.
		percent = percent.divide(BigDecimal.valueOf(100.00));
		BigDecimal montoPrestamoD = Util.getBigDecimal(getMontoPrestamo());
		valorRetenidoCalculadoSociedad = montoPrestamoD.multiply(percent);
		setValorRetenSociedad(valorRetenidoCalculadoSociedad.toString());
	}

	protected void calcularValorRetenidoAccion() {
	}
	/**
	 * Metodo de validacion del prestamo si ya existe en registro.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion validarDetallePrestamos(ResultadoValidacion resultado) {

		// The duplicate key is toString(): fecha, monto, tasa and plazo. Changing toString changes
		// what counts as a repeated loan.
		String hash = this.toString();
		@SuppressWarnings("unchecked")
		List<DetallePrestamos> detallesPreExistentes = (List<DetallePrestamos>)getContextoValidacion().obtener(InfoPantallas.DET_PRESTAMO_EXISTENTES.toString());
		// Skipped while editing, so a record being edited is not matched against its own stored
		// entry. When not editing, the context list must be present.
		if(!editando){
		for (DetallePrestamos det : detallesPreExistentes) {
			if (det.toString().equals(hash)) {
				resultado.fallarValidacion("La información del préstamo ya se encuentra registrado..");
				break;
			}
		}}

		return resultado;
	}
	/*
	 * (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.InformacionEditable#crearCopiaEdicion()
	 */
	@Override
	public DetallePrestamos crearCopiaEdicion() {
      
		// Only the eight exported fields and the owner are copied. editando, estadoTarifa,
		// tipoBeneficiario and the calculated values keep their defaults on the copy.
		DetallePrestamos copia = new DetallePrestamos();
		copia.setFechaPrestamo(fechaPrestamo);
		copia.setMontoPrestamo(montoPrestamo);
		copia.setTasasInteres(tasasInteres);
		copia.setPlazo(plazo);
		copia.setBaseRetenSociedad(baseRetenSociedad);
		copia.setValorRetenSociedad(valorRetenSociedad);
		copia.setBaseRetenAccionista(baseRetenAccionista);
		copia.setValorRetenAccionista(valorRetenAccionista);
		copia.setPropietario((Prestamos)this.propietario);
		return copia;
	}
	/*
	 * (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.InformacionEditable#actualizarInformacion
	 * (java.lang.Object)
	 */
	@Override
	public void actualizarInformacion(DetallePrestamos copiaEdicion) {
		// The owner is not copied back; only the eight data fields are.
		setFechaPrestamo(copiaEdicion.getFechaPrestamo());
		setMontoPrestamo(copiaEdicion.getMontoPrestamo());
		setTasasInteres(copiaEdicion.getTasasInteres());
		setPlazo(copiaEdicion.getPlazo());
		setBaseRetenSociedad(copiaEdicion.getBaseRetenSociedad());
		setValorRetenSociedad(copiaEdicion.getValorRetenSociedad());
		setBaseRetenAccionista(copiaEdicion.getBaseRetenAccionista());
		setValorRetenAccionista(copiaEdicion.getValorRetenAccionista());
	}

	
	/*
	 * (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.InformacionEditable#getIntegranteRepetido
	 * ()
	 */
	public boolean isIntegranteRepetido() {
	      // Reads the same detalleAporte flag that both setDetalleAporteRepetido and
	      // setDetalleAporte write.
	      return detalleAporte;
	}
	
	
	public void setDetalleAporteRepetido(boolean detalleAporte) {
        this.detalleAporte = detalleAporte;
    }
	
	public boolean isDetalleAporte() {
		return detalleAporte;
	}

	public void setDetalleAporte(boolean detalleAporte) {
		this.detalleAporte = detalleAporte;
	}

	/**
	 * Obtiene el valor del campo <code>fechaPrestamo</code>.
	 * 
	 * @return El valor de <code>fechaPrestamo</code>.
	 */
	public Date getFechaPrestamo() {
		return fechaPrestamo;
	}

	/**
	 * Obtiene la fecha del prestamo con formato dd/MM/yyyy.
	 *
	 * @return fechaPrestamoString.
	 */
	public String getFechaPrestamoString() {
		// Returns empty text, never null, when no date is set.
		String fecha = "";
		if (fechaPrestamo != null) {
			SimpleDateFormat fechaApor = new SimpleDateFormat("dd/MM/yyyy");
			fecha = fechaApor.format(fechaPrestamo);
		}
		return fecha;
	}

	/**
	 * Establece el valor del campo <code>fechaPrestamo</code>.
	 * 
	 * @param fechaPrestamo
	 *            El valor del campo <code>fechaPrestamo</code> a establecer.
	 */
	public void setFechaPrestamo(Date fechaPrestamo) {
		
		Date oldValue = this.fechaPrestamo;
		this.fechaPrestamo = fechaPrestamo;
		this.firePropertyChange(C_FECHA_PRESTAMO, oldValue,
				this.fechaPrestamo);
		
	}

	/**
	 * Obtiene el valor del campo <code>montoPrestamo</code>.
	 * 
	 * @return El valor de <code>montoPrestamo</code>.
	 */
	public String getMontoPrestamo() {
		return montoPrestamo;
	}

	/**
	 * Establece el valor del campo <code>montoPrestamo</code>.
	 * 
	 * @param montoPrestamo
	 *            El valor del campo <code>montoPrestamo</code> a establecer.
	 */
	public void setMontoPrestamo(String montoPrestamo) {
		String oldValue = this.montoPrestamo;
		// The monto is normalised by Util.formatBigDecimal before it is stored and before the
		// event fires, so listeners see the formatted text.
		this.montoPrestamo = Util.formatBigDecimal(montoPrestamo);
		this.firePropertyChange(C_MONTO_PRESTAMO, oldValue,
				this.montoPrestamo);
	}

	/**
	 * Obtiene el valor del campo <code>tasasInteres</code>.
	 * 
	 * @return El valor de <code>tasasInteres</code>.
	 */
	public String getTasasInteres() {
		return tasasInteres;
	}

	/**
	 * Establece el valor del campo <code>tasasInteres</code>.
	 * 
	 * @param tasasInteres
	 *            El valor del campo <code>tasasInteres</code> a establecer.
	 */
	public void setTasasInteres(String tasasInteres) {
		String oldValue = this.tasasInteres;
		// The tasa uses the four-decimal formatter, matching the four decimals its pattern allows.
		this.tasasInteres = Util.formatBigDecimal4(tasasInteres);
		this.firePropertyChange(C_TASAS_INTERES, oldValue,
				this.tasasInteres);
	}

	/**
	 * Obtiene el valor del campo <code>plazo</code>.
	 * 
	 * @return El valor de <code>plazo</code>.
	 */
	public String getPlazo() {
		return plazo;
	}

	/**
	 * Establece el valor del campo <code>plazo</code>.
	 * 
	 * @param plazo
	 *            El valor del campo <code>plazo</code> a establecer.
	 */
	public void setPlazo(String plazo) {
		String oldValue = this.plazo;
		// Plazo is stored as given, with no formatting.
		this.plazo = plazo;
		this.firePropertyChange(C_PLAZO, oldValue, this.plazo);
	}

	/**
	 * Obtiene el valor del campo <code>baseRetenSociedad</code>.
	 * 
	 * @return El valor de <code>baseRetenSociedad</code>.
	 */
	public String getBaseRetenSociedad() {
		return baseRetenSociedad;
	}

	/**
	 * Establece el valor del campo <code>baseRetenSociedad</code>.
	 * 
	 * @param baseRetenSociedad
	 *            El valor del campo <code>baseRetenSociedad</code> a
	 *            establecer.
	 */
	public void setBaseRetenSociedad(String baseRetenSociedad) {
		String oldValue = this.baseRetenSociedad;
		this.baseRetenSociedad = Util.formatBigDecimal(baseRetenSociedad);
		this.firePropertyChange(C_BASE_RET_SOCIEDAD, oldValue,
				this.baseRetenSociedad);

	}

	/**
	 * Obtiene el valor del campo <code>valorRetenSociedad</code>.
	 * 
	 * @return El valor de <code>valorRetenSociedad</code>.
	 */
	public String getValorRetenSociedad() {
		return valorRetenSociedad;
	}

	/**
	 * Establece el valor del campo <code>valorRetenSociedad</code>.
	 * 
	 * @param valorRetenSociedad
	 *            El valor del campo <code>valorRetenSociedad</code> a
	 *            establecer.
	 */
	public void setValorRetenSociedad(String valorRetenSociedad) {
		String oldValue = this.valorRetenSociedad;
		this.valorRetenSociedad = Util.formatBigDecimal(valorRetenSociedad);
		this.firePropertyChange(C_VAL_RETEN_SOCIEDAD, oldValue,
				this.valorRetenSociedad);

	}

	/**
	 * Obtiene el valor del campo <code>baseRetenAccionista</code>.
	 * 
	 * @return El valor de <code>baseRetenAccionista</code>.
	 */
	public String getBaseRetenAccionista() {
		return baseRetenAccionista;
	}

	/**
	 * Establece el valor del campo <code>baseRetenAccionista</code>.
	 * 
	 * @param baseRetenAccionista
	 *            El valor del campo <code>baseRetenAccionista</code> a
	 *            establecer.
	 */
	public void setBaseRetenAccionista(String baseRetenAccionista) {
		String oldValue = this.baseRetenAccionista;
		this.baseRetenAccionista = Util.formatBigDecimal(baseRetenAccionista);
		this.firePropertyChange(C_BASE_RET_ACCIONISTA, oldValue,
				this.baseRetenAccionista);

	}

	/**
	 * Obtiene el valor del campo <code>valorRetenAccionista</code>.
	 * 
	 * @return El valor de <code>valorRetenAccionista</code>.
	 */
	public String getValorRetenAccionista() {
		return valorRetenAccionista;
	}

	/**
	 * Establece el valor del campo <code>valorRetenAccionista</code>.
	 * 
	 * @param valorRetenAccionista
	 *            El valor del campo <code>valorRetenAccionista</code> a
	 *            establecer.
	 */
	public void setValorRetenAccionista(String valorRetenAccionista) {
		String oldValue = this.valorRetenAccionista;
		this.valorRetenAccionista = Util.formatBigDecimal(valorRetenAccionista);
		this.firePropertyChange(C_VAL_RETEN_ACCIONISTA, oldValue,
				this.valorRetenAccionista);
	}

	/**
	 * Representacion del prestamo (fecha, monto, tasa y plazo) usada para
	 * detectar registros repetidos.
	 * 
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() {
		String resultado = "";

		DateFormat df = new SimpleDateFormat("ddMMyyyy");
		String fechaP = null;
		if (fechaPrestamo != null) {
			fechaP = df.format(fechaPrestamo);
		}
    
			// Null fields contribute nothing to the key.
			resultado = resultado + (fechaP != null ? fechaP : "");
			resultado = resultado + (montoPrestamo != null ? montoPrestamo : "");
			resultado = resultado + (tasasInteres != null ? tasasInteres : "");
			resultado = resultado + (plazo != null ? plazo : "");
		return resultado;
	}

	/*
	 * (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.persistencia.Exportable#exportar(org.w3c
	 * .dom.Document, org.w3c.dom.Element)
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		// Tag names here must match the ones importar reads, including plazoMeses and the
		// DP-suffixed retention tags. The returned element is not attached; the caller appends it.
		Element detPrestamos = documento.createElement("datosPrestAccionista");
		Element emDetPrestamos = documento
				.createElement("fechaPrestamo");
		// Uses dd/MM/yyyy, the same pattern importar parses, so dates round-trip.
		emDetPrestamos.setTextContent(getFechaPrestamoString());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("montoPrestamo");
		emDetPrestamos.setTextContent(getMontoPrestamo());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("tasasInteres");
		emDetPrestamos.setTextContent(getTasasInteres());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("plazoMeses");
		emDetPrestamos.setTextContent(getPlazo());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("tarifaRetencionDividendosAnticipadosDP");
		emDetPrestamos.setTextContent(getBaseRetenSociedad());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("valorRetencionCtDP");
		emDetPrestamos.setTextContent(getValorRetenSociedad());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("baseImponibleRetencionAccionistaDP");
		emDetPrestamos.setTextContent(getBaseRetenAccionista());
		detPrestamos.appendChild(emDetPrestamos);
		emDetPrestamos = documento
				.createElement("valorRetencionAccionistaDP");
		emDetPrestamos.setTextContent(getValorRetenAccionista());
		detPrestamos.appendChild(emDetPrestamos);
		return detPrestamos;
	}

	/*
	 * (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.persistencia.Exportable#importar(org.w3c
	 * .dom.Element, java.util.Map)
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {

		// Fields below are assigned directly, skipping the setters' formatting and property
		// events. Only fechaPrestamo goes through its setter.
		NodeList valorList = elemento
				.getElementsByTagName("fechaPrestamo");
		Element eValor = (Element) valorList.item(0);
		String fecha_presta = eValor.getTextContent().trim();

		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		try {
			setFechaPrestamo(formato.parse(fecha_presta));
		} catch (ParseException ex) {
			ex.getMessage();
	
		}
		try {
			valorList = elemento.getElementsByTagName("montoPrestamo");
			eValor = (Element) valorList.item(0);
			montoPrestamo = eValor.getTextContent().trim();
			} catch (Exception e) {
				e.getMessage();
				montoPrestamo = "";
		}
		try {
			valorList = elemento.getElementsByTagName("tasasInteres");
			eValor = (Element) valorList.item(0);
			tasasInteres = eValor.getTextContent().trim();
		} catch (Exception e) {
			e.getMessage();
			tasasInteres = "0.00";
		}
		try {
			valorList = elemento.getElementsByTagName("plazoMeses");
			eValor = (Element) valorList.item(0);
			plazo = eValor.getTextContent().trim();
		} catch (Exception e) {
			e.getMessage();
			plazo = "";
		}
		try {
			valorList = elemento.getElementsByTagName("tarifaRetencionDividendosAnticipadosDP");
			eValor = (Element) valorList.item(0);
			baseRetenSociedad = eValor.getTextContent().trim();
		} catch (Exception e) {
			e.getMessage();
			baseRetenSociedad = "";
		}
		try {
			valorList = elemento.getElementsByTagName("valorRetencionCtDP");
			eValor = (Element) valorList.item(0);
			valorRetenSociedad = eValor.getTextContent().trim();
		} catch (Exception e) {
			e.getMessage();
			valorRetenSociedad = "";
		}
		try {
			valorList = elemento.getElementsByTagName("baseImponibleRetencionAccionistaDP");
			eValor = (Element) valorList.item(0);
			baseRetenAccionista = eValor.getTextContent().trim();
		} catch (Exception e) {
			e.getMessage();
			baseRetenAccionista = "";
		}
		try {
			valorList = elemento.getElementsByTagName("valorRetencionAccionistaDP");
			eValor = (Element) valorList.item(0);
			valorRetenAccionista = eValor.getTextContent().trim();
		} catch (Exception e) {
			e.getMessage();
			valorRetenAccionista = "";
		}
		return this;

	}
	public String obtenerTarifaRetencion(String tipoBeneficiario){
	    // The tipoBeneficiario argument is applied right after this, so the value used below is
	    // always the argument.
	    if(editando){
        	setTipoBeneficiario(this.detalleActualCon.getTipoBeneficiario());
        	
        }
		setTipoBeneficiario(tipoBeneficiario);
		int anioPrestamo = Integer.parseInt(((DividendoMaster) getPropietario().getPropietario()).getDatosDeclaAdi().getAnio());
		
		
		porcentajeRetencionSociedad = Double.toString(obtenerPorcentaje(anioPrestamo));
		// For declaration years after 2013 the tarifa is 22.00, whatever obtenerPorcentaje
		// returned.
		if(anioPrestamo > 2013) {
			porcentajeRetencionSociedad = "22.00";
		}
		// This returns early without calling setBaseRetenSociedad, so the stored tarifa is left
		// unchanged for this case.
		if(anioPrestamo>=2015 && "09".equals(tipoBeneficiario)) {
			return "25.00";
		}
		
		setBaseRetenSociedad(porcentajeRetencionSociedad);
		// For years up to 2013 the returned text is Double.toString output, for example "23.0",
		// not the formatted value now stored.
		return porcentajeRetencionSociedad;
	}
public void calcularMontoRetencionDividendos(Map<String, BigDecimal> retencionDividendos) {
		
		// The constructor default "0.00" means there is no monto yet, so nothing is computed. A
		// null map also leaves the values unchanged.
		if( montoPrestamo.equals("0.00") ) {
			return;
		}
		
		double ingresoGrabadoDividendos = Double.parseDouble(getBaseRetenAccionista());
		
		double valorRetencion = 0;
		
		if(retencionDividendos != null) {			
			valorRetencion = obtenerCalculoRetencion(retencionDividendos, ingresoGrabadoDividendos);	
			
			setValorRetenAccionista(Double.toString(valorRetencion));
			// A freshly computed value clears the flag, so validation goes on to the range check
			// instead of warning right away.
			this.setValorRetenAccionistaCalculado(false);
		}
	}
	private double obtenerCalculoRetencion(Map<String, BigDecimal> retencionDividendoPersonaNatural, Double ingresoGravado) {
		
		double porcentajeDeRetencion = retencionDividendoPersonaNatural.get("porcentajeRetencion").doubleValue()/100;
		double retencionFraccionBasica = retencionDividendoPersonaNatural.get("retencionSobreFraccionBase").doubleValue();
		double fraccionBasica = retencionDividendoPersonaNatural.get("fraccionBasica").doubleValue();
		
		//Obtenemos el valor de retención de acuerdo a los datos obtenidos en la tabla y los comparamos sobre el ingreso gravado
		double retencion = ((ingresoGravado - fraccionBasica)*porcentajeDeRetencion) + retencionFraccionBasica;
		
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar fechaHastaAComparar = Calendar.getInstance();
		Calendar fechaDesdeAComparar = Calendar.getInstance();
		String fechaDesde = df.format(getFechaPrestamo());
		
		try {
			fechaHastaAComparar.setTime( df.parse( "31/07/2015" ) );
			fechaDesdeAComparar.setTime( df.parse( fechaDesde ) );
		} catch (ParseException e) {
			
		}
		
		// Para prestamos posteriores al 31/07/2015 se descuenta el credito tributario de la sociedad
		String valorCreditoTributario = getValorRetenSociedad();
		// Only loans dated after the fixed cutoff parsed above subtract the company's credit.
		// Example: 300 - 220 = 80. A result below zero is clamped to 0.
		if (fechaDesdeAComparar.compareTo( fechaHastaAComparar ) >0) {
			retencion -= Double.parseDouble(valorCreditoTributario);
			//ya se restan ciertos valores, si resultare menor a 0 (cero), se devolverá 0
			retencion = retencion < 0.0 ? 0.0 : retencion;
		}
		return retencion;
	}
	/**
	 * Metodo de validacion de la tarifa de retencion anual.
	 * @param resultado de la validacion.
	 * @return El resultado de la validación de este objeto.
	 */
	private ResultadoValidacion validarTarifaRetencion(ResultadoValidacion resultado){
		
        if(editando){
        	setTipoBeneficiario(this.detalleActualCon.getTipoBeneficiario());
        	
        }
		int anio = Util.getInteger(((DividendoMaster) getPropietario().getPropietario()).getDatosDeclaAdi().getAnio());
		Double porcentaje = obtenerPorcentaje(anio);
		if(StringUtil.isNullOrEmpty(baseRetenSociedad)) {
			return resultado.pasarValidacionAdvertencia("El valor reportado como Tarifa de retención dividendos anticipados no es válida");
		}
		else if(anio<Constantes.ANIO_ACTUAL) {
			if(porcentaje.compareTo(Double.parseDouble(baseRetenSociedad))!=0) {
				return resultado.pasarValidacionAdvertencia("La Tarifa de retención dividendos anticipados para el año " + anio + " debe ser de " + porcentaje);
			}
		}
		else if(anio>=Constantes.ANIO_ACTUAL ) {
            if((Double.valueOf(baseRetenSociedad).compareTo(Double.valueOf("22.00")))!= 0 && !"09".equals(tipoBeneficiario)) {
				return resultado.pasarValidacionAdvertencia("La Tarifa de retención dividendos anticipados para el año " + anio + " debe ser de " + "22.00");
			}
		}
		if(anio>=Constantes.ANIO_ACTUAL ) {
	            if(Double.valueOf(baseRetenSociedad).compareTo(Double.valueOf("25.00"))!= 0 && "09".equals(tipoBeneficiario)) {
					return resultado.pasarValidacionAdvertencia("La Tarifa de retención dividendos anticipados para el año " + anio + " con Tipo de Beneficiario 9 debe ser de " + "25.00");
				}
			}
		return resultado;
		
	}
	private Double obtenerPorcentaje(int anioPrestamo) {
		Double porcentajeRetencionSociedad = 0.0;
		switch (anioPrestamo) {
		case 2010:
			porcentajeRetencionSociedad = 25.0;
			break;
		case 2011:
			porcentajeRetencionSociedad = 24.0;
			break;
		case 2012:
			porcentajeRetencionSociedad =  23.0;
			break;
		case 2013:
			porcentajeRetencionSociedad = 22.0;
			break;
		case 2014:
			porcentajeRetencionSociedad = 22.0;
			break;
		case 2015:
			porcentajeRetencionSociedad = 22.0;
			break;
		default:
			// Every year not listed, earlier or later, falls back to 25.0.
			porcentajeRetencionSociedad = 25.0;
			break;
		}
		return porcentajeRetencionSociedad;
	}
	/**
     * Obtiene el valor del campo <code>tipoBeneficiario</code>.
     * 
     * @return El valor de <code>tipoBeneficiario</code>.
     */
    public String getTipoBeneficiario() {
        return tipoBeneficiario;
    }
    /**
     * Establece el valor del campo <code>tipoBeneficiario</code>.
     * 
     * @param tipoBeneficiario El valor del campo <code>tipoBeneficiario</code> a establecer.
     */
    public void setTipoBeneficiario(String tipoBeneficiario) {
        this.tipoBeneficiario = tipoBeneficiario;
    }
}
