/*
 * Models one detail row of a distributed dividend whose amounts are held as decimal strings, and
 * fires a property change whenever a bound field is set. Setting the dividend amount, the first
 * company's tax or the informing company's tax recomputes ingGravDiv through sumaIngGravados, so
 * tipoDividendo must be set before those amounts for the sum to count.
 * calcularMontoRetencionDividendos fills montoRetencion either from a bracket table passed in or
 * from the entered percentage. validarObjeto runs ordered checks and returns at the first failure
 * or warning, reading the period year from modeloMaster and the beneficiary type from
 * detalleActualCon's owner. toString builds the key used to detect duplicate rows.
 */
package ec.gob.sri.dimm.adi.modelo.obj.dividendo;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Meets InformacionEditable through crearCopiaEdicion and actualizarInformacion, and Exportable
 * through exportar and importar; validation enters through the overridden validarObjeto.
 */
public class DetalleDividendoP2 extends ObjetoModeloSucesorValidableAnotado<ContenedorDetalle> 
implements InformacionEditable<DetalleDividendoP2>, Exportable{
	private static final long serialVersionUID = -8426933311037749760L;
	/**
	 * Property names passed to firePropertyChange by the matching setters; setTipoDividendo uses
	 * its own literal instead of a constant here.
	 */
	private static final String C_ANO_GEN_UT_A ="anoGenUtAtrib", C_DIV_DIST_EX = "divDistEx", C_FECHA_PAGO =
	"fechaPago", C_FECHA_CONTABLE="fechaContable", C_DIV_DIST_GRAV="divDistGrav",
	C_TARIF_DIV = "tarifDivi", C_DIVI_DIST_SOC ="diviDistSoc", C_TIP_IDE_DIST="tipIdentifDist",
			C_NUM_IDENT_DIST= "numIdentifDist", C_IMP_PATR_DIST="impPatribDist"
			,C_IMP_PAG_GRAV = "impPagGrav",C_ING_GRAV_DIV="ingGravDiv",
			C_RETENCION = "retencion", C_VALOR_CT ="valorCT",C_MONTO_RT="montoRetencion";
			
	/**
	 * Filled only by calcularValorRetenido, from ingGravDiv and the retention percentage.
	 */
	protected BigDecimal valorRetenidoCalculado;
	private String anoGenUtAtrib;
	private String divDistEx;
	private String tipoDividendo;
	private String desTipoDividendo;
	private String respaldoTipoid;
	private String respaldoRegFiscal;
	private String divDistGrav;
	private String diviDistSoc;
	private String desDivSoc;
	private String tipIdentifDist;
	private String desIdTipoIden;
	private String numIdentifDist;
	private String impPatribDist;
	private String impPagGrav="0.00";
	private String ingGravDiv;
	private String retencion;
	private String montoRetencion;
	private String tarifDivi;
	private Date fechaPago;
	private Date fechaContable;
	private String valorCT;
	/**
	 * When true, validarDetalleDividendoP2 skips the duplicate search, so a row being edited is
	 * not matched against itself.
	 */
	private boolean editando;
	/**
	 * Set to true by calcularMontoRetencionDividendos; while false, a non-zero montoRetencion
	 * makes validarObjeto return a warning asking to verify the amount.
	 */
	private boolean montoRetenCalculado;
	/**
	 * Chooses the accounting-date rule in validarObjeto: true allows the period year or the year
	 * before, false requires exactly the period year.
	 */
	private boolean estadoFechaPago;
	/**
	 * Enables the warning for a non-zero retention percentage when the accounting date falls on or
	 * after the cutoff.
	 */
	private boolean estadoPorReten;
	/**
	 * Must be set before validation, because the period year is read from
	 * getDatosDeclaAdi().getAnio() with no null check.
	 */
	private DividendoMaster modeloMaster;
	/**
	 * Its getPropietario() is cast to Dividendo to obtain the beneficiary type, so it must be set
	 * and owned by a Dividendo before validation or retention checks run.
	 */
	private ContenedorDetalle detalleActualCon;
	
	/**
	 * Gates the three warnings in validar2 that fire when the tax credit exceeds either tax paid.
	 */
	private boolean auxImpuestos;
	
	private boolean auxImpuestos2;
	/**
	 * Amount fields start at "0.00" rather than null; divDistGrav left at "0.00" fails validation,
	 * and ingGravDiv stays null until one of the amount setters runs calculoIngGravados.
	 */
	public DetalleDividendoP2() {
		this.impPatribDist="0.00";		
		this.divDistGrav="0.00";		
		this.tarifDivi="0.00";		
		this.retencion="0.00";		
		this.valorCT="0.00";	
		this.montoRetencion="0.00";
	}
	public Date getFechaPago() {
		return fechaPago;
	}
	public void setFechaPago(Date fechaP) {
		Date oldValue = this.fechaPago;
		this.fechaPago = fechaP;
		firePropertyChange(C_FECHA_PAGO,oldValue,this.fechaPago);
	}
	public Date getFechaContable() {
		return fechaContable;
	}
	public void setFechaContable(Date fechaContab) {
		Date oldValue = this.fechaContable;
		this.fechaContable = fechaContab;
		firePropertyChange(C_FECHA_CONTABLE,oldValue,this.fechaContable);
	}
	public String getTipoDividendo() {
		return tipoDividendo;
	}
	public boolean isEditando() {
		return editando;
	}
	public void setEditando(boolean editando) {
		this.editando = editando;
	}
	public void setTipoDividendo(String tipoDivid) {
		String oldValue = this.tipoDividendo;
		this.tipoDividendo = StringUtil.isNullOrEmpty(tipoDivid) ? tipoDivid : tipoDivid;
		// Fires under the tipoDividendo property name.
		firePropertyChange("tipoDividendo",oldValue,this.tipoDividendo);

	}
	
	public String getDesTipoDividendo() {
		return desTipoDividendo;
	}
	public void setDesTipoDividendo(String desTipoDividendo) {
		this.desTipoDividendo = desTipoDividendo;
	}
	public boolean isAuxImpuestos2() {
		return auxImpuestos2;
	}
	public void setAuxImpuestos2(boolean auxImpuestos2) {
		this.auxImpuestos2 = auxImpuestos2;
	}
	public boolean isAuxImpuestos() {
		return auxImpuestos;
	}
	public void setAuxImpuestos(boolean auxImpuestos) {
		this.auxImpuestos = auxImpuestos;
	}
	public ContenedorDetalle getDetalleActualCon() {
		return detalleActualCon;
	}
	public void setDetalleActualCon(ContenedorDetalle detalleActualCon) {
		this.detalleActualCon = detalleActualCon;
	}
	public String getMontoRetencion() {
		return montoRetencion;
	}
	public void setMontoRetencion(String montoRetenc) {
		String oldValue = this.montoRetencion;
		this.montoRetencion = StringUtil.isNullOrEmpty(montoRetenc) ? montoRetenc : montoRetenc;
		firePropertyChange(C_MONTO_RT,oldValue,this.montoRetencion);
	}
	public String getTarifDivi() {
		return tarifDivi;
	}
	public void setTarifDivi(String tarifDiviNew) {
		String oldValue = this.tarifDivi;
		this.tarifDivi = StringUtil.isNullOrEmpty(tarifDiviNew) ? tarifDiviNew : tarifDiviNew;
		firePropertyChange(C_TARIF_DIV,oldValue,this.tarifDivi);
	}
	public String getAnoGenUtAtrib() {
		return anoGenUtAtrib;
	}
	public String getDesIdTipoIden() {
		return desIdTipoIden;
	}
	public void setDesIdTipoIden(String desIdTipoIden) {
		this.desIdTipoIden = desIdTipoIden;
	}
	public String getDesDivSoc() {
		return desDivSoc;
	}
	public void setDesDivSoc(String desDivSoc) {
		this.desDivSoc = desDivSoc;
	}
	public void setAnoGenUtAtrib(String anoGenUtAtrib) {
		String oldValue = this.anoGenUtAtrib;
		this.anoGenUtAtrib = anoGenUtAtrib;
		firePropertyChange(C_ANO_GEN_UT_A,oldValue,this.anoGenUtAtrib);
	}
	public String getDivDistEx() {
		return divDistEx;
	}
	public void setDivDistEx(String divDis) {
		String oldValue = this.divDistEx;
		this.divDistEx = StringUtil.isNullOrEmpty(divDis) ? divDis : divDis;
		firePropertyChange(C_DIV_DIST_EX,oldValue,this.divDistEx);
	}
	public String getDivDistGrav() {
		return divDistGrav;
	}
	/**
	 * The input passes through Util.formatBigDecimal when non-null, and then ingGravDiv is
	 * recomputed, so each change to this amount also fires an ingGravDiv change event.
	 */
	public void setDivDistGrav(String divDistG) {
		
		divDistG = divDistG == null ? divDistG : Util.formatBigDecimal(divDistG);
		String oldValue = this.divDistGrav;
		this.divDistGrav = StringUtil.isNullOrEmpty(divDistG) ? divDistG : divDistG;
		firePropertyChange(C_DIV_DIST_GRAV,oldValue,this.divDistGrav);
		calculoIngGravados();
	}
	/**
	 * Sums the dividend amount and the two tax amounts for the current tipoDividendo; for a type
	 * outside the six accepted codes the result is "0.00".
	 */
	public void calculoIngGravados(){
		setIngGravDiv(sumaIngGravados(this.divDistGrav,this.impPatribDist,impPagGrav));
	}
	public String getDiviDistSoc() {
		return diviDistSoc;
	}
	public void setDiviDistSoc(String diviDistS) {
		String oldValue = this.diviDistSoc;
		this.diviDistSoc = StringUtil.isNullOrEmpty(diviDistS) ? diviDistS : diviDistS;
		firePropertyChange(C_DIVI_DIST_SOC,oldValue,this.diviDistSoc);
	}
	public String getTipIdentifDist() {
		return tipIdentifDist;
	}
	public void setTipIdentifDist(String tipIdentifD) {
		String oldValue = this.tipIdentifDist;
		this.tipIdentifDist = StringUtil.isNullOrEmpty(tipIdentifD) ? tipIdentifD : tipIdentifD;
		firePropertyChange(C_TIP_IDE_DIST,oldValue,this.tipIdentifDist);
	}
	public String getNumIdentifDist() {
		return numIdentifDist;
	}
	public void setNumIdentifDist(String numIdentif) {
		String oldValue = this.numIdentifDist;
		this.numIdentifDist = StringUtil.isNullOrEmpty(numIdentif) ? numIdentif : numIdentif;
		firePropertyChange(C_NUM_IDENT_DIST,oldValue,this.numIdentifDist);
	}
	public String getImpPatribDist() {
		return impPatribDist;
	}
	public void setImpPatribDist(String impPatribD) {
		// Same pattern as setDivDistGrav: format, store, fire, then recompute ingGravDiv.
		impPatribD = impPatribD == null ? impPatribD : Util.formatBigDecimal(impPatribD);
		String oldValue = this.impPatribDist;
		this.impPatribDist = StringUtil.isNullOrEmpty(impPatribD) ? impPatribD : impPatribD;
		firePropertyChange(C_IMP_PATR_DIST,oldValue,this.impPatribDist);
		calculoIngGravados();
	}
	public String getImpPagGrav() {
		return impPagGrav;
	}
	public void setImpPagGrav(String impPagG) {
		impPagG = impPagG == null ? impPagG : Util.formatBigDecimal(impPagG);
		String oldValue = this.impPagGrav;
		this.impPagGrav = StringUtil.isNullOrEmpty(impPagG) ? impPagG : impPagG;
		firePropertyChange(C_IMP_PAG_GRAV,oldValue,this.impPagGrav);
		calculoIngGravados();
		
	}
	public String getIngGravDiv() {
		return ingGravDiv;
	}
	/**
	 * Also called directly by calculoIngGravados, so the value produced by sumaIngGravados is run
	 * through Util.formatBigDecimal again before being stored.
	 */
	public void setIngGravDiv(String ingGravD) {
		ingGravD = ingGravD == null ? ingGravD : Util.formatBigDecimal(ingGravD);
		String oldValue = this.ingGravDiv;
		this.ingGravDiv = StringUtil.isNullOrEmpty(ingGravD) ? ingGravD : ingGravD;
		firePropertyChange(C_ING_GRAV_DIV,oldValue,this.ingGravDiv);
	}
	
	
	/**
	 * Computes montoRetencion and marks it as calculated; ingGravDiv and retencion must be
	 * non-null numeric strings, since both are parsed without guards.
	 */
	public void calcularMontoRetencionDividendos(Map<String, BigDecimal> retencionDividendos) {
    	
	
        // With no taxed income the stored amount and the calculated flag are left unchanged.
        if (this.ingGravDiv.equals("0.00")) {
          return;
        }
        // retencion holds a percentage, so "10.00" becomes 0.10 here.
        double porcentajeRetencionIngresado = Double.parseDouble(retencion) / 100;
        double ingresoGrabadoDividendos = Double.parseDouble(ingGravDiv);
        double valorRetencion = 0;
        // A bracket table is used only when one is supplied and the type is one of the five listed
        // codes; type "03" is not among them and falls to the percentage branch.
        if (retencionDividendos != null && ("01".equals(getTipoDividendo())
				|| "02".equals(getTipoDividendo()) || "04".equals(getTipoDividendo()) 
				|| "10".equals(getTipoDividendo()) || "12".equals(getTipoDividendo()))) {
        	valorRetencion = obtenerCalculoRetencion(retencionDividendos, ingresoGrabadoDividendos);
        } else if (porcentajeRetencionIngresado > 0 && porcentajeRetencionIngresado < 35) {
          valorRetencion = obtenerCalculoRetencionCaso2(ingresoGrabadoDividendos, porcentajeRetencionIngresado);
        }
        setMontoRetencion(Util.formatBigDecimal(Double.toString(valorRetencion)));
	    // Setting the flag here is what suppresses the later validation warning about an
	    // uncalculated retention amount.
	    setMontoRetenCalculado(Boolean.TRUE);
      }
      
      /**
       * Plain product: income 1000 at 0.10 gives 100.
       */
      private double obtenerCalculoRetencionCaso2(Double ingresoGrabadoDividendos, Double porcentajeDeRetencion) {
        double calculoMontoCaso2 = ingresoGrabadoDividendos * porcentajeDeRetencion;
        return calculoMontoCaso2;
      }
      
      /**
       * The map must contain porcentajeRetencion, retencionSobreFraccionBase and fraccionBasica,
       * and fechaContable must be non-null, or a NullPointerException is raised.
       */
      private double obtenerCalculoRetencion(Map<String, BigDecimal> retencionDividendoPersonaNatural, Double ingresoGravado) {
        
        double porcentajeDeRetencion = (retencionDividendoPersonaNatural.get("porcentajeRetencion")).doubleValue() / 100;
        double retencionFraccionBasica = (retencionDividendoPersonaNatural.get("retencionSobreFraccionBase")).doubleValue();
        double fraccionBasica = (retencionDividendoPersonaNatural.get("fraccionBasica")).doubleValue();
        
        // Bracket formula: with base 1000, percentage 10 and fixed part 50, an income of 3000
        // gives (3000 - 1000) * 0.10 + 50 = 250.
        double retencion = (ingresoGravado - fraccionBasica) * porcentajeDeRetencion + retencionFraccionBasica;
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar fechaHastaAComparar = Calendar.getInstance();	
        Calendar fechaDesdeAComparar = Calendar.getInstance();
        // Formatting to dd/MM/yyyy and parsing back drops the time of day, so only the calendar
        // days are compared.
        String fechaDesde = df.format(getFechaContable());
	    	
        try {
	    		fechaHastaAComparar.setTime(df.parse("31/07/2015"));
	    		fechaDesdeAComparar.setTime(df.parse(fechaDesde));
	    		
	    	} catch (ParseException e) {
	    		
	    	}
	    	
	    	String valorCreditoTributario = getValorCT();
	    	
	    	// Only an accounting date strictly after the cutoff day subtracts the tax credit; the
	    	// cutoff day itself keeps the full amount.
	    	if(fechaDesdeAComparar.compareTo(fechaHastaAComparar)> 0) {
	    		retencion = retencion - Double.parseDouble(valorCreditoTributario);
	    		// The credit cannot make the result negative: 250 minus a credit of 300 becomes 0.
	    		if(retencion < 0) {
	    			retencion = 0.0;
	    		}
	    	}
        return retencion;
      }
	public String getRetencion() {
		return retencion;
	}
	public void setRetencion(String retenc) {
		String oldValue = this.retencion;
		// Non-empty input is formatted with Util.formatBigDecimal2, unlike the other amounts,
		// which use Util.formatBigDecimal.
		this.retencion = StringUtil.isNullOrEmpty(retenc) ? retenc : Util.formatBigDecimal2(retenc);
		firePropertyChange(C_RETENCION,oldValue,this.retencion);
	}
	public String getValorCT() {
		return valorCT;
	}
	public void setValorCT(String valCT) {
		// Not followed by a recomputation, because the tax credit is not part of ingGravDiv.
		valCT = valCT == null ? valCT : Util.formatBigDecimal(valCT);
		
		String oldValue = this.valorCT;
		this.valorCT = StringUtil.isNullOrEmpty(valCT) ? valCT : valCT;
		firePropertyChange(C_VALOR_CT,oldValue,this.valorCT);
	}
    public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}
	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}
	/**
	 * Sets both dates to day one of the given year while keeping the current time of day; the
	 * fields are assigned directly, so no change events fire.
	 */
	public void inicializar(String anio){
		Calendar fechaPeriodo = GregorianCalendar.getInstance();
		fechaPeriodo.set(Calendar.DAY_OF_YEAR,1);
		fechaPeriodo.set(Calendar.YEAR,Util.getInteger(anio));
		this.fechaPago = fechaPeriodo.getTime();
		this.fechaContable = fechaPeriodo.getTime();
	}
	@Override
	protected ResultadoValidacion validarObjeto() {
		// Accepts 1 to 10 digits with an optional point and exactly two decimals: "1234.50"
		// matches, "1234.5" and "1234" plus three decimals do not.
		final String FORMATO_PORCENTAJE = "^[0-9]{1,10}+(\\.[0-9]{2})?$";
		ResultadoValidacion resultado = new ResultadoValidacion();
		// The year is optional, but when present it must be four digits before it is compared
		// numerically below.
		if (!StringUtil.isNullOrEmpty(getAnoGenUtAtrib()) && !java.util.regex.Pattern.matches("\\d{4}", getAnoGenUtAtrib())){
			return resultado.fallarValidacion("Verifique el formato del año.");							
		}
		// The utilities year must be earlier than the declared period year taken from
		// modeloMaster.
		if (!StringUtil.isNullOrEmpty(getAnoGenUtAtrib()) && Integer.parseInt(getAnoGenUtAtrib()) >= Integer.parseInt(modeloMaster.getDatosDeclaAdi().getAnio())){
			return resultado.fallarValidacion("El año en que se generaron las utilidades atribuibles al "+
						"dividendo distribuido, debe ser menor al periodo que se está informando, ya que la información a "+
						"reportar en esta sección corresponde a los dividendos distribuidos entre el 1 de enero al 31 de diciembre "+
						"del período informado, la cual se genera a partir de utilidades de ejercicios anteriores.");
		}
		
		if (!StringUtil.isNullOrEmpty(getAnoGenUtAtrib()) && Integer.parseInt(getAnoGenUtAtrib()) < 2000){
			return resultado.fallarValidacion("El año de utilidad no puede ser menor al año 2000.");		
		}
		// tipoDividendo is guaranteed non-null after this point, which the later equals calls rely
		// on.
		if(StringUtil.isNullOrEmpty(getTipoDividendo())){
			return resultado.fallarValidacion("Debe especificar el tipo de dividendo,beneficio o utilidad distribuido.");	
		}
		
		// Returning here means every later check in this method may assume a non-null
		// fechaContable.
		if(getFechaContable() == null){
			return resultado.fallarValidacion("Debe especificar la fecha contable de distribución del dividendo.");							
		}
		// estadoFechaPago decides which year rule applies to the accounting date.
		if (getFechaContable()!=null){
			if (isEstadoFechaPago()) {
				if(!validarMenorFechaContable(resultado).esEstadoExitoso()){
					return resultado;
				}
			} else {
				if(!validarFechaContable(resultado).esEstadoExitoso()){
					return resultado;
				}
			}
			
			
			Dividendo dividendo = (Dividendo) detalleActualCon.getPropietario();
			String tipoBeneficiario = dividendo.getTipoIdBenef();
			
			// Only beneficiary type "01" requires a payment date, and it must not precede the
			// accounting date according to Util.isFechaMayorIgual.
			if("01".equals(tipoBeneficiario)){
				if(getFechaPago()== null){
					return resultado.fallarValidacion("Debe especificar la fecha pago del dividendo.");	
				}
				if(getFechaPago() != null &&
						!Util.isFechaMayorIgual(getFechaPago(), getFechaContable())) {
					return resultado.fallarValidacion("La fecha de pago del dividendo debe ser igual o mayor a la fecha registro contable "
							+ "distribución del dividendo");	
				}
			}
			
		} else  if(getFechaPago() != null) {
			if(!validarFechaPago(resultado).esEstadoExitoso()){
				return resultado;
				}
		}
		
		
		// Compared as a string, so an amount left at its "0.00" default is treated as not entered.
		if("0.00".equals(getDivDistGrav())){
			return resultado.fallarValidacion("Debe especificar el monto del dividendo distribuido.");	
		}
		
		if(!StringUtil.isNullOrEmpty(getDivDistGrav()) && !java.util.regex.Pattern.matches(FORMATO_PORCENTAJE, getDivDistGrav())){
			return resultado.fallarValidacion("El monto del dividendo distribuido corresponde a un número de "+
			"máximo 10 enteros y 2 decimales.");	
		}
		
		

		// The tax rate is checked against the utilities year only when both are present and the
		// type is one of the six listed codes.
		if(!StringUtil.isNullOrEmpty(getAnoGenUtAtrib()) && !StringUtil.isNullOrEmpty(getTarifDivi()))	{
			if(getTipoDividendo() != null && ("01".equals(getTipoDividendo())
					|| "02".equals(getTipoDividendo()) || "03".equals(getTipoDividendo()) || "04".equals(getTipoDividendo()) ||
					"10".equals(getTipoDividendo()) || "12".equals(getTipoDividendo()))){
				int anioGeneraUtilidad =  Integer.parseInt(getAnoGenUtAtrib());
				double tarifaUtilidadesDividendo =  Double.parseDouble(getTarifDivi()) ;
				
				String msgValidacion = "La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para ";
				// The earliest years require exactly 25.00, the next single years 24.00 and 23.00,
				// a two-year span 22.00, and the latest open range anything from 22.00 to 25.00;
				// for instance, a rate of 22.00 with a year below the first threshold fails here.
				if(anioGeneraUtilidad < 2011 && tarifaUtilidadesDividendo != Double.parseDouble("25.00")) {
					msgValidacion += "Años menores al "+anioGeneraUtilidad+ " debe ser de "+ "25.00";
					return resultado.fallarValidacion(msgValidacion);
				} else if(anioGeneraUtilidad == 2011 && tarifaUtilidadesDividendo != Double.parseDouble("24.00")) {
					msgValidacion += "el Año "+anioGeneraUtilidad+ " debe ser de "+ "24.00";
					return resultado.fallarValidacion(msgValidacion);
				} else if(anioGeneraUtilidad == 2012 && tarifaUtilidadesDividendo != Double.parseDouble("23.00")) {
					msgValidacion += "el Año "+anioGeneraUtilidad+ " debe ser de "+ "23.00";
					return resultado.fallarValidacion(msgValidacion);
				} else if((anioGeneraUtilidad == 2013 || anioGeneraUtilidad == 2014) && tarifaUtilidadesDividendo != Double.parseDouble("22.00")) {
					msgValidacion += "el Año "+anioGeneraUtilidad+ " debe ser de "+ "22.00";
					return resultado.fallarValidacion(msgValidacion);
				} else if(anioGeneraUtilidad >= 2015 && (tarifaUtilidadesDividendo < Double.parseDouble("22.00") 
						|| tarifaUtilidadesDividendo > Double.parseDouble("25.00"))) {
					msgValidacion += "el Año "+anioGeneraUtilidad+ " debe estar entre "+ "22.00"+" y "+"25.00";
					return resultado.fallarValidacion(msgValidacion);
					
				}
			}
		}

		if(StringUtil.isNullOrEmpty(getDiviDistSoc())){
			return resultado.fallarValidacion("Debe especificar la generación del dividendo.");	
		}
		// Code "02" in diviDistSoc requires the identification type and number of the first
		// distributing company, and the number is checked by ValidacionIdentificacion with lengths
		// 3 and 13.
		if(getDiviDistSoc().equals("02")){
			if(StringUtil.isNullOrEmpty(getTipIdentifDist())){
				return resultado.fallarValidacion("Debe especificar el tipo de Id. de la primera sociedad que distribuyó dividendos.");	
			}
			if(StringUtil.isNullOrEmpty(getNumIdentifDist())){
				return resultado.fallarValidacion("Debe especificar el Id. de la primera sociedad que distribuyó dividendos.");	
			}	
			if(!StringUtil.isNullOrEmpty(getNumIdentifDist()) && !ValidacionIdentificacion.validarTodaIdentificacion(getTipIdentifDist(), getNumIdentifDist(), resultado, 3, 13).esEstadoExitoso()) {
				return resultado;
			}
		}
		

		// If this condition fails, which happens when impPatribDist is non-empty and does not
		// match the amount format, control jumps to the final else and validation fails with the
		// format message.
		if(("0.00".equals(getDiviDistSoc()) && !"02".equals(getDiviDistSoc())) ||
				StringUtil.isNullOrEmpty(getImpPatribDist()) || java.util.regex.Pattern.matches(FORMATO_PORCENTAJE, getImpPatribDist())){
			
			// The informing company's tax is format-checked only when it is non-empty and either
			// diviDistSoc is not "0.00" or the type is "01", "02" or "03".
			if(getTipoDividendo() != null && 
					(!"0.00".equals(getDiviDistSoc()) || getTipoDividendo().equals("01")|| getTipoDividendo().equals("02") 
							|| getTipoDividendo().equals("03")) && !StringUtil.isNullOrEmpty(getImpPagGrav())){
					
			if(!java.util.regex.Pattern.matches(FORMATO_PORCENTAJE, getImpPagGrav())){
				return resultado.fallarValidacion("El impuesto gravado corresponde a un número de máximo 10 enteros y 2 decimales.");	
			}	
		}

			// The duplicate check runs only while the result does not already hold several errors.
			if(!resultado.tieneVariosErrores() && validarDetalleDividendoP2(resultado).esEstadoFallido()){
			return resultado;
		}
		
			// Retention checks apply only to the six listed dividend types.
			if(!"0.00".equals(getTipoDividendo()) && (getTipoDividendo().equals("01")|| 
					getTipoDividendo().equals("02") || getTipoDividendo().equals("03")
					|| getTipoDividendo().equals("04") || getTipoDividendo().equals("10") || getTipoDividendo().equals("12"))){

				// The percentage must lie between 0 and 35 inclusive; values outside fail, and a
				// missing value skips these checks.
				if(!StringUtil.isNullOrEmpty(getRetencion())){
				Double porcentaRetencion = Double.parseDouble(getRetencion());
				if(porcentaRetencion.compareTo(Double.valueOf("35.00")) > 0){
					return resultado.fallarValidacion("El porcentaje de retención debe estar entre 0% y 35%.");	
				}
				if(porcentaRetencion.compareTo(Double.valueOf("0.00")) < 0){
					return resultado.fallarValidacion("El porcentaje de retención debe estar entre 0% y 35%.");	
				}	
				String tipoDividendoDistribuido = getTipoDividendo();
				int anioPeriodo = Integer.parseInt(modeloMaster.getDatosDeclaAdi().getAnio());			
				String porcentajeRetencion = getRetencion();
				
				Dividendo dividendo = (Dividendo) detalleActualCon.getPropietario();
				String tipoBeneficiario = dividendo.getTipoIdBenef();
				
				
				// For types "01", "02" and "04" with beneficiary "01" in the year equal to
				// Constantes.ANIO_GEN_UTIL_MIN, any percentage other than 2.00 returns a warning
				// that ends validation.
				if ((tipoDividendoDistribuido.equals("01") 
						|| tipoDividendoDistribuido.equals("02")
						|| tipoDividendoDistribuido.equals("04")) 
					&& "01".equals(tipoBeneficiario)
					&& anioPeriodo == Constantes.ANIO_GEN_UTIL_MIN 
					&& Double.parseDouble(porcentajeRetencion) != Double.parseDouble("2.00")) {
					return resultado.pasarValidacionAdvertencia("El Porcentaje de Retención para el Tipo de Dividendo" 
							+ " Distribuido " + tipoDividendoDistribuido + ", Tipo de Beneficiario "
							+ tipoBeneficiario + " y período de Enero a Junio de " 
							+ "2010" 
							+ " es del " + "2.00");
				}
										
			}

			// Here the full Date is compared, time included, against the cutoff parsed at
			// midnight, so any time on the cutoff day already triggers the warning.
			if(!"0.00".equals(getRetencion()) && estadoPorReten ){
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		        Calendar fechaHastaAComparar = Calendar.getInstance();
		        
		        try {
		    		fechaHastaAComparar.setTime(df.parse("31/07/2015"));
		    	} catch (ParseException e) {
		    	}
		        
		        
		    	if (getFechaContable().compareTo(fechaHastaAComparar.getTime()) >= 0) {
		    		return resultado.pasarValidacionAdvertencia("Cuando la fecha de registro contable de" +
							" distribución del dividendo sea posterior al 31/07/2015, el campo porcentaje de retención " +
							"debe ser 0.00");
		    	}
		}
		
			}
			
			// Warnings below return immediately, so a row that triggers one never reaches the
			// tax-credit checks in validar2.
			if(!StringUtil.isNullOrEmpty(getMontoRetencion()) && !java.util.regex.Pattern.matches(FORMATO_PORCENTAJE, getMontoRetencion())){
				return resultado.fallarValidacion("El monto de retención corresponde a un número de máximo 10 enteros y 2 decimales.");	
			}
			
			// A manually entered non-zero amount returns a warning, which
			// calcularMontoRetencionDividendos avoids by setting the flag.
			if(isMontoRetenCalculado() == false && !"0.00".equals(getMontoRetencion())){		
				setMontoRetenCalculado(Boolean.FALSE);	    	
				return resultado.pasarValidacionAdvertencia("Verifique que el valor de la retención se haya calculado conforme a lo dispuesto " +
						"en el artículo 15 del RALRTI, o a la a disposición décima octava del RALRTI o a la Resolución, según corresponda");
			}			
			
			if(!StringUtil.isNullOrEmpty(getValorCT()) && !java.util.regex.Pattern.matches(FORMATO_PORCENTAJE, getValorCT())){
				return resultado.fallarValidacion("El valor CT corresponde a un número de máximo 10 enteros y 2 decimales.");	
			}
				// validar2 returns the same result object, so its warning is seen through
				// esEstadoExitoso.
				if(!validar2(resultado).esEstadoExitoso()){
				return resultado;
			}
			}else{
				// Reached when the branch above rejects the first company's tax amount.
				return resultado.fallarValidacion("El impuesto pagado por la primera sociedad atribuible a dividendo gravado corresponde "+
					" de máximo 10 enteros y 2 decimales.");	
			}
			// Only a row that passed every check above gets here and is marked as passed.
			return resultado.pasarValidacion();
		}
	/**
	 * Compares the tax credit with the two taxes paid and with the credit derived from the taxed
	 * income and the rate; each mismatch returns a warning, not a failure.
	 */
	private ResultadoValidacion validar2(ResultadoValidacion resultado){
		
		// Null amounts default to "0.00" before parsing; an empty or non-numeric string still
		// reaches Double.parseDouble and throws NumberFormatException.
		String impuestoSociedad=(this.getImpPatribDist()==null)?"0.00":this.getImpPatribDist(),impuestogravados=(this.getImpPagGrav()==null)?"0.00":this.getImpPagGrav(),
				credito=(this.getValorCT()==null)?"0.00":this.getValorCT();
		Double valor1=Double.parseDouble(impuestoSociedad) , valor2=Double.parseDouble(impuestogravados),valor3=Double.parseDouble(credito);
		
		// With auxImpuestos set, the credit must not exceed either tax; the first branch covers
		// equal taxes, the next two compare against each tax separately.
		if(!StringUtil.isNullOrEmpty(getImpPatribDist()) && !StringUtil.isNullOrEmpty(getValorCT()) && !StringUtil.isNullOrEmpty(getImpPagGrav()) 
				&& isAuxImpuestos() && valor1.compareTo(valor2)==0  && valor3.compareTo(valor1)>0 && valor3.compareTo(valor2)>0){
			return resultado.pasarValidacionAdvertencia("El valor de cr\u00e9dito tributario debe ser el menor entre los montos: \u201cImpuesto a la Renta pagado por la primera sociedad atribuible al dividendo distribuido gravado\u201d e \u201cImpuesto a la Renta pagado por la sociedad informante atribuible al dividendo distribuido gravado\u201d");	
		}
		else if(!StringUtil.isNullOrEmpty(getImpPatribDist()) && !StringUtil.isNullOrEmpty(getValorCT()) && isAuxImpuestos() && valor3.compareTo(valor1)>0){
			return resultado.pasarValidacionAdvertencia("El valor de cr\u00e9dito tributario debe ser el menor entre los montos: \u201cImpuesto a la Renta pagado por la primera sociedad atribuible al dividendo distribuido gravado\u201d e \u201cImpuesto a la Renta pagado por la sociedad informante atribuible al dividendo distribuido gravado\u201d");	
			}
		else if(!StringUtil.isNullOrEmpty(getImpPagGrav()) && !StringUtil.isNullOrEmpty(getValorCT()) && isAuxImpuestos() && valor3.compareTo(valor2)>0){
			return resultado.pasarValidacionAdvertencia("El valor de cr\u00e9dito tributario debe ser el menor entre los montos: \u201cImpuesto a la Renta pagado por la primera sociedad atribuible al dividendo distribuido gravado\u201d e \u201cImpuesto a la Renta pagado por la sociedad informante atribuible al dividendo distribuido gravado\u201d");	
		}

		// The recomputed credit check runs only when the credit is not "0.00" and every input it
		// reads is present.
		if(!"0.00".equals(getValorCT()) &&
				!StringUtil.isNullOrEmpty(getTarifDivi()) && !StringUtil.isNullOrEmpty(getImpPatribDist()) && !StringUtil.isNullOrEmpty(getValorCT())
				&& !StringUtil.isNullOrEmpty(getImpPagGrav()) && !StringUtil.isNullOrEmpty(getIngGravDiv())){

			double valorCreditoTributario =  Double.parseDouble(getValorCT()) ;
			double impRentaPagadoPrimeraSociedad =  Double.parseDouble(getImpPatribDist()) ;
			double impPagadoSociedadAtribuible =  Double.parseDouble(getImpPagGrav()) ;
			double ingresoGrabadoDividendos = Double.parseDouble(getIngGravDiv());
			double tarifaUtilidadesDividendo =  Double.parseDouble(getTarifDivi()) ;
			
			double valorCreditoTributarioMenor = 0.0;
			double valorCreditoTributarioPorcentaje = 0.0;

			// Picks the smaller tax, except that when the informing company's tax is zero the
			// first company's tax is used; for 150 and 200 the result is 150.
			if(impRentaPagadoPrimeraSociedad < impPagadoSociedadAtribuible) {
				
				if(impPagadoSociedadAtribuible != 0) {
					valorCreditoTributarioMenor = impRentaPagadoPrimeraSociedad;
				}
				
				else {
					valorCreditoTributarioMenor = impPagadoSociedadAtribuible;
				}
			}
			else {
				if(impPagadoSociedadAtribuible != 0) {
					valorCreditoTributarioMenor = impPagadoSociedadAtribuible;
				}		
				
				else {
					valorCreditoTributarioMenor = impRentaPagadoPrimeraSociedad;
				}
			}			

			// Income times rate: 1000 at 22.00 gives 220; capped by the smaller tax of 150, the
			// expected credit is 150.
			valorCreditoTributarioPorcentaje = ((ingresoGrabadoDividendos * tarifaUtilidadesDividendo)/100);

			
			if(valorCreditoTributarioMenor < valorCreditoTributarioPorcentaje){
				valorCreditoTributarioPorcentaje = valorCreditoTributarioMenor;
			}
			
			// Rounding before the exact comparison lets a computed 149.999999 match an entered
			// 150.00.
			valorCreditoTributarioPorcentaje = redondearValores(valorCreditoTributarioPorcentaje);

			if(valorCreditoTributarioPorcentaje != valorCreditoTributario){		
			    return resultado.pasarValidacionAdvertencia("Verifique el registro reportado como Valor de Cr\u00e9dito Tributario informado al accionista, beneficiario o participe seg\u00fan el Art. 136 y 137 RLRTI");	
			}
		}
			
		return resultado;			
	}

	/**
	 * Scales to cents, rounds with Math.rint (ties go to the even value) and scales back: 12.3456
	 * becomes 1234.56, then 1235, then 12.35.
	 */
	private double redondearValores(double valor){
		return Math.rint(valor*Math.pow(10,2))/Math.pow(10,2);
		
	}
	/**
	 * Marks the row as a duplicate when a stored container, not under edit, has a toString equal
	 * to this row's key followed by the first part's key.
	 */
	private ResultadoValidacion validarDetalleDividendoP2(ResultadoValidacion resultado){
		String hash = this.toString();
		// This local shadows the field of the same name and is read from the validation context,
		// which must hold both the current container and the list of existing ones.
		ContenedorDetalle detalleActualCon = (ContenedorDetalle)getContextoValidacion().obtener(InfoPantallas.DETALLE_DISTRIBUIDO_ACTUAL.toString());
		List<ContenedorDetalle> detallesDiviExistentes =(List<ContenedorDetalle>) getContextoValidacion().obtener(InfoPantallas.DETALLE_DISTRIBUIDO_EXISTENTE.toString());
		if(!editando){
			hash+=detalleActualCon.getDetalleDividendoP1().toString();
			for (ContenedorDetalle det : detallesDiviExistentes) {
				// Only the first match is recorded; the caller tests esEstadoFallido on the
				// returned result.
				if(det.toString().equals(hash) && !det.isEditando()){
					resultado.fallarValidacion("El Detalle Dividendo Distribuido ya se encuentra registrado.....(2)");
					break;	
				}
			}	
		}
		return resultado;
	}
	/**
	 * Copies through the setters, so the copy fires its own change events and re-formats the
	 * amounts. tipoDividendo is set before the amounts so the recomputed sum counts, and the
	 * explicit setIngGravDiv then overwrites it with this row's value. The flags, modeloMaster and
	 * detalleActualCon are not copied.
	 */
	@Override
	public DetalleDividendoP2 crearCopiaEdicion() {
		DetalleDividendoP2 copia = new DetalleDividendoP2();
		copia.setAnoGenUtAtrib(anoGenUtAtrib);
		copia.setDivDistEx(divDistEx);
		copia.setTipoDividendo(tipoDividendo);
		copia.setDesTipoDividendo(desTipoDividendo);
		copia.setFechaContable(fechaContable);
		copia.setFechaPago(fechaPago);
		copia.setDivDistGrav(divDistGrav);
		copia.setTarifDivi(tarifDivi);
		copia.setDiviDistSoc(diviDistSoc);
		copia.setDesDivSoc(desDivSoc);
		copia.setTipIdentifDist(tipIdentifDist);
		copia.setDesIdTipoIden(desIdTipoIden);
		copia.setNumIdentifDist(numIdentifDist);
		copia.setImpPatribDist(impPatribDist);
		copia.setImpPagGrav(impPagGrav);
		copia.setIngGravDiv(ingGravDiv);
		copia.setRetencion(retencion);
		copia.setValorCT(valorCT);
		copia.setMontoRetencion(montoRetencion);
		copia.setRespaldoTipoid(respaldoTipoid);
		copia.setRespaldoRegFiscal(respaldoRegFiscal);
		return copia;		
	}
	@Override
	public void actualizarInformacion(DetalleDividendoP2 copiaEdicion) {
	}
	public Element exportar(Document documento, Element elemento){
		Element detAportes = documento.createElement("asdasas");
		return detAportes;
	}
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		return this;
	}
	
	/**
	 * Null income or percentage is treated as "0.00" before both values are handed to
	 * Util.getPorcentaje.
	 */
	protected void calcularValorRetenido(){
		String getIngGravDiv1 = getIngGravDiv() == null ? "0.00" : getIngGravDiv();
		String retencion1 = getRetencion() == null ? "0.00" : getRetencion();
		
		valorRetenidoCalculado = Util.getPorcentaje(Util.getBigDecimal(getIngGravDiv1),Util.getBigDecimal(retencion1));			
	}
	/**
	 * Returns the three amounts summed as a string for the six accepted types, and "0.00" for any
	 * other type or on any exception.
	 */
	public String sumaIngGravados(String v1,String v2,String v3){
		Double tot = 0.00;
		String valor = "0.00";  
		try{
			if("01".equals(getTipoDividendo())||
					"02".equals(getTipoDividendo())||"03".equals(getTipoDividendo())
					||"04".equals(getTipoDividendo())||"10".equals(getTipoDividendo())||
					"12".equals(getTipoDividendo())){
				
				// Null amounts count as zero; v1 and v3 equal to "0.00" are skipped without
				// parsing.
				String dato1 = v1 == null ? "0.00" : v1;
				String dato2 = v2 == null ? "0.00" : v2;
				String dato3 = v3 == null ? "0.00" : v3;
				
				Double valor1 = 0.00,valor2 = 0.00,valor3 = 0.00;
				// The pattern has no integer digit before the point, so a zero total formats as
				// ".00"; 100.5 + 10 + 5 gives "115.50". The decimal separator follows the default
				// locale.
				DecimalFormat decf = new DecimalFormat("###.00");
				
				if(!"0.00".equals(dato1) && dato1 != null && v1 != null){
					valor1 = Double.parseDouble(dato1);
				}
				if(!"0.00".equals(dato3) && dato3 != null && v3 != null){
					valor3 = Double.parseDouble(dato3);
				}			
				if(!"0,00".equals(v2) && v2 !=null){
					valor2 = Double.parseDouble(dato2);
				}
				
				tot = valor1 + valor3 + valor2;
				valor = decf.format(tot).toString();
			}
			if(!"01".equals(getTipoDividendo())&&
					!"02".equals(getTipoDividendo())&& 
					!"03".equals(getTipoDividendo())
					&&!"04".equals(getTipoDividendo())
					&&!"10".equals(getTipoDividendo())&&
					!"12".equals(getTipoDividendo())){
				
				valor = "0.00";
			}
		
		}catch (Exception e) {
			valor = "0.00";
		}
		
		return valor;
	}
	public String getRespaldoTipoid() {
		return respaldoTipoid;
	}
	public void setRespaldoTipoid(String respaldoTipoid) {
		this.respaldoTipoid = respaldoTipoid;
	}
	public String getRespaldoRegFiscal() {
		return respaldoRegFiscal;
	}
	public void setRespaldoRegFiscal(String respaldoRegFiscal) {
		this.respaldoRegFiscal = respaldoRegFiscal;
	}
	
	/**
	 * Passes when the accounting year is the period year or the year before; for period P, years
	 * P-1 and P are accepted.
	 */
	private ResultadoValidacion validarMenorFechaContable(ResultadoValidacion resultado) {
		
		

		SimpleDateFormat anioContable = new SimpleDateFormat("yyyy");
		Integer anioConta = 0;
		Integer anioPerio = 0;
		try {
			anioPerio = Integer.parseInt(this.modeloMaster.getDatosDeclaAdi().getAnio());
			anioConta = Integer.parseInt(anioContable.format(getFechaContable()));
		} catch (Exception e) {
			e.getMessage();
		}

		if (anioConta.compareTo((anioPerio - 1)) >= 0 && anioConta.compareTo(anioPerio) <= 0) {
			return resultado;
		}
		return resultado.fallarValidacion(
				"El año reportado en la fecha registro contable debe ser un año menor o igual al año del periodo informado.");

	}

	/**
	 * Requires the accounting year to equal the declared period year.
	 */
	private ResultadoValidacion validarFechaContable(ResultadoValidacion resultado) {
		SimpleDateFormat anioContable = new SimpleDateFormat("yyyy");
		Integer anioConta = 0;
		Integer anioPerio = 0;
		try {
			anioPerio = Integer.parseInt(this.modeloMaster.getDatosDeclaAdi().getAnio());
			anioConta = Integer.parseInt(anioContable.format(getFechaContable()));
		} catch (Exception e) {
			e.getMessage();
		}

		if (anioPerio.compareTo(anioConta) != 0) {
			return resultado.fallarValidacion(
					"El año reportado en la fecha registro contable debe ser igual al año del periodo informado.");
		}
		return resultado;
	}
	
	/**
	 * Accepts a payment year equal to the period year or the following one; for period P, years P
	 * and P+1 pass.
	 */
	private ResultadoValidacion validarFechaPago(ResultadoValidacion resultado) {
		SimpleDateFormat anioContable = new SimpleDateFormat("yyyy");
		Integer anioConta = 0;
		Integer anioPerio = 0;
		Integer anioPerioMas = 0;

		try {
			anioPerio = Integer.parseInt(this.modeloMaster.getDatosDeclaAdi().getAnio());
			anioConta = Integer.parseInt(anioContable.format(getFechaPago()));
			anioPerioMas = anioPerio + 1;
		} catch (Exception e) {
			e.getMessage();
		}

		if (anioPerio.compareTo(anioConta) == 0) {
			return resultado;
		} else if (anioPerioMas.compareTo(anioConta) >= 0 && anioPerioMas.compareTo(anioConta) <= 0) {
			return resultado;
		}
		return resultado.fallarValidacion("La fecha de pago debe ser igual o mayor a 1 año a la fecha de periodo.");
	}
	public boolean isMontoRetenCalculado() {
		return montoRetenCalculado;
	}
	public void setMontoRetenCalculado(boolean montoRetenEditado) {
		this.montoRetenCalculado = montoRetenEditado;
	}
	public boolean isEstadoFechaPago() {
		return estadoFechaPago;
	}
	public void setEstadoFechaPago(boolean estadoFechaPago) {
		this.estadoFechaPago = estadoFechaPago;
	}
	public boolean isEstadoPorReten() {
		return estadoPorReten;
	}
	public void setEstadoPorReten(boolean estadoPorReten) {
		this.estadoPorReten = estadoPorReten;
	}
	
	/**
	 * Builds the duplicate key: utilities year, accounting date and payment date as ddMMyyyy,
	 * identification type and number, with null parts added as empty text. Fields not listed here
	 * do not affect duplicate detection.
	 */
	@Override
	public String toString() {
		String resultado = "";
		DateFormat df = new SimpleDateFormat("ddMMyyyy");
		String fechaP = null;
		String fechaConta = null;	
		if(fechaPago !=null){
			fechaP = df.format(fechaPago);
		}

		if(fechaContable !=null){
			fechaConta = df.format(fechaContable);
		}

		resultado+=(anoGenUtAtrib!=null)? anoGenUtAtrib:"";
		System.out.println("THIS toString() DetalleDividendoP2 resultado:");
		resultado+=(fechaConta!=null)? fechaConta:"";
		System.out.println("THIS toString() DetalleDividendoP2 resultado:" + resultado + " fechaContable");
		resultado+=(fechaP!=null)? fechaP:"";
		resultado+=(tipIdentifDist!=null)? tipIdentifDist:"";
		resultado+=(numIdentifDist!=null)? numIdentifDist:"";
		return resultado;	
	}
}
