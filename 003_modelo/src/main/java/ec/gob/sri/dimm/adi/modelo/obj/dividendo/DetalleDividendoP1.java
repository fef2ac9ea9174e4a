/*
 * Model object for the first part of a distributed-dividend detail: the payment forms, the amounts
 * paid locally and transferred abroad, the ISD paid, and the transfer date, credited account,
 * foreign bank and ABA/BIC codes. Most setters raise property change events through the inherited
 * firePropertyChange. validarObjeto reads the sibling part P2 through the container set with
 * setDetalleActualCon, so that container must be set before validation runs. The checks cover
 * amounts, numeric formats and the transfer data, and end with a duplicate search in the
 * validation context. That search compares toString keys built from P2 and this object.
 */
package ec.gob.sri.dimm.adi.modelo.obj.dividendo;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase del modelo que representa el detalle del dividendo.
 * 
 */
public class DetalleDividendoP1 extends ObjetoModeloSucesorValidable<ContenedorDetalle> implements InformacionEditable<DetalleDividendoP1>, Exportable

{

    /**
     * Serial Id generado.
     */
    private static final long serialVersionUID = -8426933311037749760L;

    /**
     * C_FORMA_PAGO.
     */
    private static final String C_FORMA_PAGO = "formasPago";

    
    /**
     * C_FECHA_CONTABLE.
     */
    private static final String C_FECHA_CONTABLE = "fechaContable";
    
    /**
     * C_VALOR_DIV_PAG.
     */
    private static final String C_VALOR_DIV_PAG = "valorDivPag";
    /**
     * C_VALOR_DIV_EXT.
     */
    private static final String C_VALOR_DIV_EXT = "valorDivExt";
    /**
     * C_ISD_PAGADO.
     */
    private static final String C_ISD_PAGADO = "iSDPagado";
    /**
     * C_FECHA_TRA.
     */
    private static final String C_FECHA_TRA = "fechaTransf";
    /**
     * C_NOCUENA_CRED.
     */
    private static final String C_NOCUENA_CRED = "noCuenAcred";
    /**
     * C_IMP_ANT.
     */
    private static final String C_IMP_ANT = "impAnt";
    /**
     * C_BANC_EXTERIOR.
     */
    private static final String C_BANC_EXTERIOR = "banExterior";
    /**
     * C_CODIGO_ABA.
     */
    private static final String C_CODIGO_ABA = "codigoABA";
    /**
     * C_CODIGO_BIC.
     */
    private static final String C_CODIGO_BIC = "CodigoBIC";

    /**
     * formaPago.
     */
    private String formaPago;
    /**
     * Comma-joined descriptions of the payment forms. getDesForPag rebuilds and overwrites it
     * while formasPago is not empty, so a value given to setDesForPag is returned only while the
     * list is empty.
     */
    private String desForPag;
    /**
     * valorDivPag.
     */
    private String valorDivPag = "0.00";
    /**
     * valorDivExt.
     */
    private String valorDivExt = "0.00";
    /**
     * isdPagado.
     */
    private String iSDPagado = "0.00";
    /**
     * fecTrans.
     */
    private Date fecTrans;
    /**
     * noCuenAcred.
     */
    private String noCuenAcred;
    /**
     * banExterior.
     */
    private String banExterior;
    /**
     * codigoABA.
     */
    private String codigoABA;
    /**
     * codigoBIC.
     */
    private String codigoBIC;

    /**
     * Part of the duplicate key built by toString. validarObjeto uses P2's accounting date, not
     * this field.
     */
    private Date fechaContable;
    
    public Date getFechaContable() {
        return fechaContable;
    }

    /**
     * The old value is read before the assignment so listeners receive both the previous and the
     * new date.
     */
    public void setFechaContable(Date fechaContab) {
        Date oldValue = this.fechaContable;
        this.fechaContable = fechaContab;
        firePropertyChange(C_FECHA_CONTABLE, oldValue, this.fechaContable);
    }

    public String getFormasPagoConcatenada() {
        return formasPagoConcatenada;
    }

    public void setFormasPagoConcatenada(String formasPagoConcatenada) {
        this.formasPagoConcatenada = formasPagoConcatenada;
    }

    public List<FormaPago> getFormasPago() {
        return formasPago;
    }

    /**
     * Stores the given list itself and raises no event, unlike agregarFormasPago and
     * eliminarFormasPago. Later changes made through either reference show up in both.
     */
    public void setFormasPago(List<FormaPago> formasPago) {
        this.formasPago = formasPago;
    }

    private boolean editando;

    private DividendoMaster modeloMaster;
    
    private ContenedorDetalle detalleActualCon;
    
    /**
     * Starts as an empty list so the size checks in the getters and in validarObjeto work before
     * any payment form is added.
     */
    private List<FormaPago> formasPago = new ArrayList<FormaPago>();
    /**
     * Only stored and returned here; no other member of this class reads it.
     */
    private String formasPagoConcatenada;
    
    
    public void agregarFormasPago(FormaPago formaPago){
        formasPago.add(formaPago);
        // The list changes in place, so old and new would be the same object; null is passed as
        // the old value instead.
        firePropertyChange(C_FORMA_PAGO, null, formasPago);
    }
    
    public boolean eliminarFormasPago(FormaPago formaPago){
        // List.remove drops only the first element equal to formaPago, and the event is raised
        // only when something was removed.
        boolean eliminado = formasPago.remove(formaPago);
        if(eliminado){
            firePropertyChange(C_FORMA_PAGO, null, formasPago);
        }
        return eliminado;
    }
    
    
    public ContenedorDetalle getDetalleActualCon() {
        return detalleActualCon;
    }

    public void setDetalleActualCon(ContenedorDetalle detalleActualCon) {
        this.detalleActualCon = detalleActualCon;
    }

    public boolean isEditando() {
		return editando;
	}

	public void setEditando(boolean editando) {
		this.editando = editando;
	}

	public Date getFecTrans() {
        return fecTrans;
    }

    public void setFecTrans(Date fecT) {
        Date oldValue = this.fecTrans;
        this.fecTrans = fecT;
        firePropertyChange(C_FECHA_TRA, oldValue, this.fecTrans);
    }

    

    public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}

	/**
     * Constructor.
     */
    public DetalleDividendoP1() {
        // Nada por el momento.

    }

    /**
     * Getter de desForPag.
     * 
     * @return desForPag.
     */
    public String getDesForPag() {
    	
    	// With descriptions X and Y, the loop builds "X,Y,", stores that in desForPag, and returns
    	// "X,Y" after cutting the trailing comma. The field therefore keeps the trailing comma.
    	if(formasPago.size() > 0 ){
   		  
    		desForPag = "";
    		for (FormaPago fp : getFormasPago()) {
    			desForPag = desForPag.concat(fp.getDescripcionTipoFormaPago()).concat(",");
			}
    		return desForPag.substring(0,desForPag.length() - 1).trim();
    	}
        return desForPag;
    }

    /**
     * Setter de desForPag.
     * 
     * @param desForPag
     *            valor a establecer.
     */
    public void setDesForPag(String desForPag) {
        this.desForPag = desForPag;
    }
    
    public String getFormaPago() {
        
    	// Same joining as getDesForPag but with the type codes. A list with codes A and B leaves
    	// "A,B," in formaPago and returns "A,B". An empty list returns whatever setFormaPago
    	// stored, possibly null.
    	if(formasPago.size() > 0 ){
    		formaPago = "";
    		for (FormaPago fp : getFormasPago()) {
				formaPago = formaPago.concat(fp.getTipoFormaPago()).concat(",");
				
			}
    		return formaPago.substring(0,formaPago.length() - 1).trim();
    		
        }
        return formaPago;
    }

    /**
     * Setter de formaPago.
     * 
     * @param formaP
     *            valor a establecer.
     */
    public void setFormaPago(String formaP) {
        this.formaPago = formaP;
    }
    public String getConcatFormasPago() {
		// Unlike getFormaPago, this never touches a field and returns null for an empty list. The
		// separator goes before every element except the first, so no trailing comma has to be cut
		// off.
		String tiposPago = null;
		for (FormaPago fp : getFormasPago()) {
			if (tiposPago != null) {
				tiposPago = new StringBuilder(tiposPago).append(",").append(fp.getTipoFormaPago()).toString();
			} else {
				tiposPago = fp.getTipoFormaPago();
			}
		}
		return tiposPago;
	}

	public String getConcatDesFormasPago() {
		// Same joining as getConcatFormasPago, using the descriptions; returns null when there are
		// no payment forms.
		String tiposPago = null;
		for (FormaPago fp : getFormasPago()) {
			if (tiposPago != null) {
				tiposPago = new StringBuilder(tiposPago).append(",").append(fp.getDescripcionTipoFormaPago()).toString();
			} else {
				tiposPago = fp.getDescripcionTipoFormaPago();
			}
		}
		return tiposPago;
	}
    /**
     * Getter de valorDivPag.
     * 
     * @return valorDivPag.
     */
    public String getValorDivPag() {
        return valorDivPag;
    }

    /**
     * Setter de valorDivPag.
     * 
     * @param valorDivP
     *            valor a establecer.
     */
    public void setValorDivPag(String valorDivP) {
    	// Null is stored as null. Any other value goes through Util.formatBigDecimal before it is
    	// stored and reported.
    	valorDivP = valorDivP == null? valorDivP : Util.formatBigDecimal(valorDivP);
        String oldValue = this.valorDivPag;
        // Either branch of the condition yields valorDivP, so the formatted value is stored
        // whether or not it is empty.
        this.valorDivPag = StringUtil.isNullOrEmpty(valorDivP) ? valorDivP : valorDivP;
        firePropertyChange(C_VALOR_DIV_PAG, oldValue, this.valorDivPag);
    }

    /**
     * Getter de valorDivExt.
     * 
     * @return valorDivExt.
     */
    public String getValorDivExt() {
        return valorDivExt;
    }

    /**
     * Setter de valorDivExt.
     * 
     * @param valorDivE
     *            valor a establecer.
     */
    public void setValorDivExt(String valorDivE) {
    	// Same handling as setValorDivPag: null passes through, anything else is formatted by
    	// Util.formatBigDecimal.
    	valorDivE = valorDivE == null? valorDivE : Util.formatBigDecimal(valorDivE);
        String oldValue = this.valorDivExt;
        this.valorDivExt = StringUtil.isNullOrEmpty(valorDivE) ? valorDivE : valorDivE;
        firePropertyChange(C_VALOR_DIV_EXT, oldValue, this.valorDivExt);
    }

    /**
     * Getter de iSDPagado.
     * 
     * @return iSDPagado.
     */
    public String getiSDPagado() {
        return iSDPagado;
    }

    /**
     * Setter de iSDPagado.
     * 
     * @param iSDPag
     *            valor a establecer.
     */
    public void setiSDPagado(String iSDPag) {
    	// The ISD amount is formatted the same way as the two dividend amounts.
    	iSDPag = iSDPag == null? iSDPag : Util.formatBigDecimal(iSDPag);
        String oldValue = this.iSDPagado;
        this.iSDPagado = StringUtil.isNullOrEmpty(iSDPag) ? iSDPag : iSDPag;
        firePropertyChange(C_ISD_PAGADO, oldValue, this.iSDPagado);
    }

    public void inicializar(String anio){
    	
    	Calendar fechaPeriodo = GregorianCalendar.getInstance();
        fechaPeriodo.set(Calendar.DAY_OF_YEAR, 1);
        fechaPeriodo.set(Calendar.YEAR, Util.getInteger(anio));
    	
    }
    
    
    
    /**
     * Getter de noCuenAcred.
     * 
     * @return noCuenAcred.
     */
    public String getNoCuenAcred() {
        return noCuenAcred;
    }

    /**
     * Setter de noCuenAcred.
     * 
     * @param noCuenAc
     *            valor a establecer.
     */
    public void setNoCuenAcred(String noCuenAc) {
        String oldValue = this.noCuenAcred;
        // Stored as given; the account format is checked only in validarObjeto, and only when an
        // amount abroad exists.
        this.noCuenAcred = StringUtil.isNullOrEmpty(noCuenAc) ? noCuenAc : noCuenAc;
        firePropertyChange(C_NOCUENA_CRED, oldValue, this.noCuenAcred);
    }

    /**
     * Getter de BanExterior.
     * 
     * @return banExterior.
     */
    public String getBanExterior() {
        return banExterior;
    }

    /**
     * Setter de banExterior.
     * 
     * @param banExt
     *            valor a establecer.
     */
    public void setBanExterior(String banExt) {
        String oldValue = this.banExterior;
        this.banExterior = StringUtil.isNullOrEmpty(banExt) ? banExt : banExt;
        firePropertyChange(C_BANC_EXTERIOR, oldValue, this.banExterior);
    }

    /**
     * Getter de codigoABA.
     * 
     * @return codigoABA.
     */
    public String getCodigoABA() {
        return codigoABA;
    }

    /**
     * Setter de codigoABA.
     * 
     * @param codABA
     *            valor a establecer.
     */
    public void setCodigoABA(String codABA) {
        String oldValue = this.codigoABA;
        this.codigoABA = StringUtil.isNullOrEmpty(codABA) ? codABA : codABA;
        firePropertyChange(C_CODIGO_ABA, oldValue, this.codigoABA);
    }

    /**
     * Getter de CodigoBIC.
     * 
     * @return codigoBIC.
     */
    public String getCodigoBIC() {
        return codigoBIC;
    }

    /**
     * Setter de codigoBIC.
     * 
     * @param codBIC
     *            valor a establecer.
     */
    public void setCodigoBIC(String codBIC) {
        String oldValue = this.codigoBIC;
        this.codigoBIC = StringUtil.isNullOrEmpty(codBIC) ? codBIC : codBIC;
        firePropertyChange(C_CODIGO_BIC, oldValue, this.codigoBIC);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {

        // Validation stops at the first failing check, except for the ISD warnings, which are
        // recorded and do not stop it.
        ResultadoValidacion resultado = new ResultadoValidacion();
        // Both dates come from P2 through detalleActualCon. A null container or a null P2 throws
        // NullPointerException before any check runs.
        Date fechaPago      = getDetalleActualCon().getDetalleDividendoP2().getFechaPago();
        Date fechaContable  =  getDetalleActualCon().getDetalleDividendoP2().getFechaContable();
        
        // Having no payment form fails at once, before any amount is looked at.
        if (getFormasPago().size() == 0) {
            return resultado.fallarValidacion("Debe especificar la forma de pago. ");
        }
        
        // Dividend and retention amounts are also taken from P2; their difference is the upper
        // limit for the amounts held here.
        String montoDividendo = getDetalleActualCon().getDetalleDividendoP2().getDivDistGrav();
        String montoRetencion = getDetalleActualCon().getDetalleDividendoP2().getMontoRetencion();
        
        // Both amounts are parsed with Double.parseDouble before the pattern checks below run, and
        // only when valorDivPag, montoDividendo and montoRetencion are all filled and montoDividendo
        // is not 0.00.
        if(StringUtil.isNullOrEmpty(this.valorDivPag) || "0.00".equals(montoDividendo)
                || StringUtil.isNullOrEmpty(montoDividendo) || StringUtil.isNullOrEmpty(montoRetencion)){
        }else{
        	Double valor = Double.parseDouble(this.valorDivPag);
        	// For example, dividend 100.00 and retention 10.00 give a limit of 90.00 for the
        	// locally paid dividend.
        	Double resta = Double.parseDouble(montoDividendo)-Double.parseDouble(montoRetencion);
        	
        	// A local amount of zero is never compared with the limit.
        	if(valor > 0){       		
        		
        		if(StringUtil.isNullOrEmpty(montoDividendo)){
        		}else if(compararRangoValores(valor, resta)){
        			return resultado.fallarValidacion("El valor reportado como dividendo pagado localmente no puede ser superior a la resta entre el valor registrado en el Monto del dividendo distribuido y el valor registrado en el Monto de la retención "
                    );
        		}
        	}   
    	
        }

        // Accepts 1 to 10 digits with an optional part of exactly two decimals: "1234" and
        // "1234.50" match, while "1234.5", "-1.00" and "12,00" do not.
        if(!StringUtil.isNullOrEmpty(getValorDivPag()) && !Pattern.matches("^[0-9]{1,10}+(\\.[0-9]{2})?$", getValorDivPag())){
            return resultado.fallarValidacion(
                    "El valor del dividendo pagado localmente corresponde a un n\u00FAmero de m\u00E1ximo 10 enteros y 2 decimales.");
        }
        
        if(!StringUtil.isNullOrEmpty(getValorDivExt()) && !Pattern.matches("^[0-9]{1,10}+(\\.[0-9]{2})?$", getValorDivExt())){
            return resultado.fallarValidacion(
                    "El valor del dividendo transferido al exterior corresponde a un n\u00FAmero de m\u00E1ximo 10 enteros y 2 decimales.");
        }

     // When this block runs, a non-empty valorDivExt has already matched the pattern above, so
     // parseDouble here gets a plain number.
     if (!StringUtil.isNullOrEmpty(this.valorDivExt) && !"0.00".equals(montoDividendo)) {
        	if (Double.parseDouble(this.valorDivExt)> 0) {
        		
        		if(StringUtil.isNullOrEmpty(montoDividendo) || StringUtil.isNullOrEmpty(montoRetencion)){
	        	}else if (compararRangoValores(Double.parseDouble(this.valorDivExt), Double.parseDouble(montoDividendo)-Double.parseDouble(montoRetencion))) {
	        			return resultado.fallarValidacion("El valor reportado como dividendo transferido al exterior no puede ser superior a la resta entre el valor registrado en el Monto del dividendo distribuido y el valor registrado en el Monto de la retención ");
	        	}
        	}
        	
        }
     
     // Combined limit: with abroad 50.00, local 45.00, dividend 100.00 and retention 10.00, 95.00
     // exceeds 90.00 by more than one cent and validation fails, even though each amount alone is
     // within the limit.
     if (!StringUtil.isNullOrEmpty(this.valorDivExt) && !StringUtil.isNullOrEmpty(this.valorDivPag)
             && !StringUtil.isNullOrEmpty(montoDividendo) && !StringUtil.isNullOrEmpty(montoRetencion)) {
     	
     		Double sumaLocalMasExterior =  (Double.parseDouble(this.valorDivExt) + Double.parseDouble(this.valorDivPag));
     		Double sumaMontoMasRetencion =  (Double.parseDouble(montoDividendo)-Double.parseDouble(montoRetencion));     
     		
     		if(compararRangoValores(sumaLocalMasExterior, sumaMontoMasRetencion)) {
     			 return resultado.fallarValidacion("La suma del dividendo transferido al exterior más el dividendo pagado localmente no puede ser superior a la suma del Monto del dividendo distribuido menos el Monto de la retención."
                 );
     		}
     	
     }

      // The ISD amount must fit the same 10-digit, 2-decimal pattern as the dividend amounts.
      if(!StringUtil.isNullOrEmpty(getiSDPagado()) && !Pattern.matches("^[0-9]{1,10}+(\\.[0-9]{2})?$", getiSDPagado())){
            return resultado.fallarValidacion("El impuesto a la salida de divisas ISD pagado corresponde a un n\u00FAmero de m\u00E1ximo 10 enteros y 2 decimales.");
        }

     
        // The warning is kept and validation goes on, so the transfer date, account and bank checks
        // below still run while ISD is empty or 0.00 and an external amount exists.
        if (!StringUtil.isNullOrEmpty(getValorDivExt()) && !"0.00".equals(getValorDivExt())
                && (StringUtil.isNullOrEmpty(this.iSDPagado) || "0.00".equals(iSDPagado))) {
            resultado.pasarValidacionAdvertencia("No se ha registrado el valor pagado por concepto de Impuesto a la Salida de Divisas, Verifique");
        }        
       

        // The beneficiary identification type is read through two owner levels: the owner of this
        // object is a ContenedorDetalle whose owner is a Dividendo. The warning is added when the
        // type is none of the six listed codes and no ISD amount is given.
        if (!"01".equals(((Dividendo)((ContenedorDetalle) getPropietario()).getPropietario()).getTipoIdBenef())
            && !"03".equals(((Dividendo)((ContenedorDetalle)getPropietario()).getPropietario()).getTipoIdBenef())
            && !"04".equals(((Dividendo)((ContenedorDetalle)getPropietario()).getPropietario()).getTipoIdBenef())
            && !"05".equals(((Dividendo)((ContenedorDetalle)getPropietario()).getPropietario()).getTipoIdBenef())
            && !"06".equals(((Dividendo)((ContenedorDetalle)getPropietario()).getPropietario()).getTipoIdBenef())
            && !"10".equals(((Dividendo)((ContenedorDetalle)getPropietario()).getPropietario()).getTipoIdBenef())
            && (StringUtil.isNullOrEmpty(this.iSDPagado)||"0.00".equals(iSDPagado))) {
        	
        	 resultado.pasarValidacionAdvertencia("No se ha registrado el valor pagado por concepto de Impuesto a la Salida de Divisas, Verifique");

        }

        // The transfer data is checked only when an amount abroad exists. The checks run in order,
        // and each branch returns, so only the first problem is reported.
        if (!StringUtil.isNullOrEmpty(getValorDivExt())&&!"0.00".equals(getValorDivExt())) {

            // The transfer date is required first; the date comparisons below depend on it.
            if (getFecTrans() == null) {
                return resultado.fallarValidacion("Debe ingresar la fecha de la transferecia.");

            } else if (fechaPago == null && fechaContable == null) {
                // At least one of P2's payment or accounting dates must exist, but only the
                // payment date is then compared with the transfer date.
                return resultado.fallarValidacion("Debe ingresar por lo menos una: Fecha de pago del dividendo o la Fecha de distribución del dividendo ");
            } else if (fechaPago != null && getFecTrans() != null && Util.isFechaMayor(getFecTrans(), fechaPago)) {
                return resultado
                        .fallarValidacion("La Fecha de la Transferencia debe ser menor o  igual a la fecha reportada en la Fecha de pago del dividendo ");
            } else if (getFecTrans() != null && Util.isFechaMayor(Constantes.FECHA_2000_01_01.getTime(), getFecTrans())) {
                return resultado.fallarValidacion(
                    "La Fecha de la Transferencia no debe  ser menor a la fecha 01/01/2000.");
                }else if (!StringUtil.isNullOrEmpty(getNoCuenAcred()) && !Pattern.matches("[A-Za-z0-9]{3,20}?$", getNoCuenAcred())) {
                return resultado.fallarValidacion(
                    "El No. cuenta acreditada corresponde a un n\u00FAmero de m\u00E1ximo 20 caracteres y a un minimo de 3 caracteres, no se admiten caracteres especiales.");
            } else if (!StringUtil.isNullOrEmpty(getBanExterior()) && !Pattern.matches("[A-Z a-z 0-9]{5,500}", getBanExterior())) {
                return resultado.fallarValidacion(
                    "El nombre del banco corresponde a un minimo de 5 caracteres, no se admiten caracteres especiales. ");
            }else if(StringUtil.isNullOrEmpty(getNoCuenAcred())){
                return resultado.pasarValidacionAdvertencia(
                                "El N\u00famero de Cuenta Acreditada es obligatorio cuando existe valor en el Dividendo Transferido al exterior");
            }else if(StringUtil.isNullOrEmpty(getBanExterior())){
                return resultado.pasarValidacionAdvertencia(
                                "El Banco del exterior es obligatorio cuando existe Valor en el Dividendo Transferido al Exterior");
            }else if(StringUtil.isNullOrEmpty(getCodigoABA())){
                return resultado.pasarValidacionAdvertencia(
                                "El Codigo ABA es obligatorio cuando existe Valor en el Dividendo Transferido al Exterior");
            }else if (!StringUtil.isNullOrEmpty(getCodigoABA())
                    && !Pattern.matches("^[\\s\\S]{11}?$", getCodigoABA())) {
                return resultado.fallarValidacion("El Codigo ABA  debe tener una longitud de 11 caracteres.");
            }else if(StringUtil.isNullOrEmpty(getCodigoBIC())){
                return resultado.pasarValidacionAdvertencia(
                                "El Codigo BIC es obligatorio cuando existe Valor en el Dividendo Transferido al Exterior");
            }else if (!StringUtil.isNullOrEmpty(getCodigoBIC())
                    && !Pattern.matches("^[\\s\\S]{21}?$", getCodigoBIC())) {
                return resultado.fallarValidacion("El Codigo BIC  debe tener una longitud de 21 caracteres.");
            }

        }
 
        // The duplicate search runs only when tieneVariosErrores() is false. A failure it reports,
        // or an ISD warning kept above, is returned as is instead of being replaced by
        // pasarValidacion.
        if(!resultado.tieneVariosErrores()){
	        // The duplicate search writes its failure into the same result object it receives and
	        // returns it.
	        resultado = validarDetalleDividendoP1(resultado);
	         if(resultado.esEstadoFallido()){
	            	 return resultado;
	             }
        }
        
        // If warnings were recorded and nothing failed, the result keeps those warnings; otherwise
        // it is marked as passed.
        return resultado.tieneVariasAdvertencias() ? resultado : resultado.pasarValidacion();
        
    }
    
    
    /**
     * Returns true only when suma is more than 0.01 above resta. With resta 90.00, suma 90.05
     * gives 0.05 and returns true, suma 90.00 gives 0.01 and returns false, and any smaller suma
     * also gives 0.01 and returns false.
     */
    private boolean compararRangoValores(Double suma, Double resta){
    	
    	double resultado;
    	if (suma > resta ) {
    		resultado = suma - resta;
    	}else{
    		resultado = 0.01;
    	}
    	
    	return resultado>0.01;
    }
    
    
    
    /**
     * Compares the year of P2's accounting date with the period year from
     * modeloMaster.getDatosDeclaAdi(). Both years are read as integers.
     */
    private ResultadoValidacion validar2(ResultadoValidacion resultado){
    	
    	Date fechaPago = getDetalleActualCon().getDetalleDividendoP2().getFechaPago();
    	Date fechaContable =  getDetalleActualCon().getDetalleDividendoP2().getFechaContable();
    	
    	SimpleDateFormat anioContable = new SimpleDateFormat("yyyy");
    	
    	Integer anioConta = 0;
    	Integer anioPerio = 0;
    	Integer anioPerioMas = 0;
    	Integer anioPerioMenos = 0;
    	
    	// Any exception while reading the years is caught, and each year keeps the value it had
    	// when the exception was thrown. If the accounting date is null, the period year is set
    	// but the other three stay 0.
    	try {
    		anioPerio = Integer.parseInt(modeloMaster.getDatosDeclaAdi().getAnio());
    		anioConta = Integer.parseInt(anioContable.format(fechaContable));
    		anioPerioMas = anioPerio + 1;
    		anioPerioMenos = anioPerio - 1;
		} catch (Exception e) {
			e.getMessage();
		}
    	
    	
    	if(fechaPago != null ){
    		
    		// With a payment date, an accounting year equal to the period year Y passes. Any year
    		// other than Y and Y-1 fails.
    		if (anioPerio.compareTo(anioConta) == 0 ) {
				return resultado;
			}if (anioPerioMenos.compareTo(anioConta) > 0 || anioPerioMenos.compareTo(anioConta) < 0) {
				return resultado.fallarValidacion("El año de la fecha contable debe ser un año menor o igual al año de la fecha de periodo."
						);
			}
    	} else{
    		
    		// Without a payment date, an accounting year after Y fails on the first test and one
    		// before Y on the second, so only Y passes.
    		if (anioPerio.compareTo(anioConta) == 0 ) {
    			return resultado;
			}else if (anioPerio.compareTo(anioConta) < 0  || anioPerioMas.compareTo(anioConta) > 0 ) {
    			return resultado.fallarValidacion("El año de la fecha contable debe ser igual al año de la fecha de periodo."
    					);
    		}
    	}
    		return resultado;
    }
    
    
    private ResultadoValidacion validarDetalleDividendoP1(ResultadoValidacion resultado){
        
        // The current container is taken from the validation context under
        // DETALLE_DISTRIBUIDO_ACT, not from the detalleActualCon field.
        ContenedorDetalle detalleActualCon = (ContenedorDetalle) getContextoValidacion().obtener(InfoPantallas.DETALLE_DISTRIBUIDO_ACT.toString());
        
        // The key joins P2's toString with this object's toString. Only the fields that each
        // toString includes can tell two details apart.
        StringBuilder hash2 = new StringBuilder(detalleActualCon.getDetalleDividendoP2().toString()).append(toString());

        @SuppressWarnings("unchecked")
		List<ContenedorDetalle> detallesDiviExistentes = (List<ContenedorDetalle>) getContextoValidacion().obtener(InfoPantallas.DETALLE_DISTRIBUIDO_EXISTENTE2.toString());

        for (ContenedorDetalle det : detallesDiviExistentes) {
        		 
        		 // A match counts only for containers whose isEditando() is false. The loop stops
        		 // at the first match, so at most one failure is added.
        		 if (det.toString().equals(hash2.toString()) && !det.isEditando()) {
                 resultado.fallarValidacion(
                     "El Detalle Dividendo Distribuido ya se encuentra registrado.....  (1)");
                 break;
             }

        }
        return resultado;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DetalleDividendoP1 crearCopiaEdicion() {

        // The copy receives its own formasPago list, so adding or removing payment forms on the
        // copy leaves this object as it is. editando, modeloMaster and detalleActualCon are not
        // copied. Amounts go through the setters again, so they are reformatted and change events
        // fire on the copy.
        DetalleDividendoP1 copia = new DetalleDividendoP1();
        // The copy gets the joined strings returned by the getters, without the trailing comma
        // that the getters leave in this object's fields.
        copia.setFormaPago(getFormaPago());
        copia.setDesForPag(getDesForPag());
        copia.setFormasPago(new ArrayList<FormaPago>(formasPago));
        copia.setValorDivPag(valorDivPag);
        copia.setValorDivExt(valorDivExt);
        copia.setiSDPagado(iSDPagado);
        copia.setFecTrans(fecTrans);
        copia.setNoCuenAcred(noCuenAcred);
        copia.setBanExterior(banExterior);
        copia.setCodigoABA(codigoABA);
        copia.setCodigoBIC(codigoBIC);
        copia.setFechaContable(fechaContable);

        return copia;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actualizarInformacion(DetalleDividendoP1 copiaEdicion) {

    }

    @Override
    public Element exportar(Document documento, Element elemento) {
   
        // Creates an element from documento and returns it without adding it to elemento and
        // without children or attributes.
        Element detAportes = documento.createElement("asdasas");

        return detAportes;

    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {

        // Returns this object unchanged; nothing is read from elemento or mapaData.
        return this;

    }

    @Override
    public String toString() {
        // Builds the duplicate-detection key used with P2's key. It includes the transfer date,
        // the accounting date, the bank and the ABA and BIC codes; amounts, the account and the
        // payment forms are left out.
        String resultado = "";
        // Dates are written as ddMMyyyy with the default time zone, so two dates on the same
        // calendar day give the same key even if their times differ.
        DateFormat df = new SimpleDateFormat("ddMMyyyy");
        String fechaTran = null;
        String fechaConta = null;
        if(fecTrans != null){
            fechaTran = df.format(fecTrans);
        }
        if(fechaContable != null){
            fechaConta = df.format(fechaContable);
        }
        

        // Null fields add nothing, and there is no separator between fields. For example, bank
        // "BANCO X" with ABA "12345678901" and no dates or BIC yields "BANCO X12345678901".
        resultado += fecTrans != null ? fechaTran : "";
        resultado += fechaContable != null ? fechaConta : "";
        resultado += banExterior != null ? banExterior : "";
        resultado += codigoABA != null ? codigoABA : "";
        resultado += codigoBIC != null ? codigoBIC : "";
        
        return resultado;
    }
}
