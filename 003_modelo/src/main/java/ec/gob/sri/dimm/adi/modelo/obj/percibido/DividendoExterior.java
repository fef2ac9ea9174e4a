/*
 * Holds one foreign dividend beneficiary: identification type and number, country of residence,
 * tax regime, the taxed profit, the tax paid and the tax rate, plus a list of DetalleExterior
 * children, under a DividendoMaster owner. Each field setter fires a property change keyed by one
 * of the C_ constants. validarObjeto checks the fields in a fixed order and returns the first
 * failure or warning. crearCopiaEdicion and actualizarInformacion let an edit happen on a separate
 * copy that is later written back. exportar and importar map the same fields to and from XML
 * elements, and importar also fills in descriptions from catalogs and builds the child details.
 */
package ec.gob.sri.dimm.adi.modelo.obj.percibido;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.percibido.valores.ModeloValoresPercibido;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DividendoExterior extends ObjetoModeloSucesorValidableAnotado<DividendoMaster> implements InformacionEditable<DividendoExterior>, Exportable,Importable {

    private static final long serialVersionUID = -8426933311037749760L;
    public static final String C_NUMERO_SEC = "numeroSecuencia";
    public static final String C_N_SECUENCIA = "numeroSecuencia";
    public static final String C_TIPO_IDENT = "tipoIdent";
    public static final String C_DESC_TIDENT = "desTipoIdent";
    public static final String C_NUM_IDENT = "numeroIdent";
    public static final String C_PAIS_RESIDENCIA = "paisResidencia";
    public static final String C_DES_PAIS_RESID = "desPaisResid";
    public static final String C_REGIMEN_FISCAL = "regimenFiscal";
    public static final String C_DES_REG_FISCAL = "desRegFiscal";
    public static final String C_UT_PAIS_RESID = "utilidadPaisResid";
    public static final String C_IMP_PAIS_RESID = "impuestoPaisResid";
    public static final String C_TARIFA_IMP = "tarifaImpuesto";
    public static final String CC_DETALLE = "detalle";
    private String tipoIdent;
    private String desTipoIdent;
    private String numeroIdent;
    private String paisResidencia;
    private String desPaisResid;
    private String regimenFiscal;
    private String desRegFiscal;
    
    /**
     * Accepts up to 10 integer digits with an optional two-digit fraction: "1234.56" matches,
     * while "1234.5" and "1234.567" do not.
     */
    @Pattern(regexp = "^[0-9]{0,10}+(\\.[0-9]{2})?$", message = "El valor Valor de la utilidad gravada en el país de residencia "
            + " debe comprender de 1 a 10 enteros, junto con 2 decimales")
    private String utilidadPaisResid;

    /**
     * Needs at least one integer digit: "1500" and "1500.00" match, ".50" does not.
     */
    @Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor Valor del impuesto pagado en el país de residencia "
            + " debe comprender de 1 a 10 enteros, junto con 2 decimales")
    private String impuestoPaisResid;
    /**
     * One to three integer digits with an optional two-digit fraction: "12.00" matches, "1000.00"
     * does not.
     */
    @Pattern(regexp = "^[0-9]{1,3}+(\\.[0-9]{2})?$", message = "El valor Valor de la tarifa de impuesto a la renta en el país de residencia "
            + " debe comprender de 1 a 3 enteros, junto con 2 decimales")
    private String tarifaImpuesto;
    /**
     * Read only by validarObjeto, where it decides whether a profit of exactly "0.00" passes or
     * draws a warning.
     */
    private boolean auxUtilidadPais;
    /**
     * Kept apart from the inherited propietario; the shown code only stores and returns it.
     */
    private DividendoMaster modeloMaster;

    public boolean isAuxUtilidadPais() {
        return auxUtilidadPais;
    }

    public void setAuxUtilidadPais(boolean auxUtilidadPais) {
        this.auxUtilidadPais = auxUtilidadPais;
    }
    
    public void setModeloMaster(DividendoMaster modeloMaster) {
        this.modeloMaster = modeloMaster;
    }

    public DividendoMaster getModeloMaster() {
        return modeloMaster;
    }
    
    
    /**
     * Starts at "0", so getNumeroSecuenciaAporte returns 0 until a sequence is assigned.
     */
    private String numeroSecuencia = "0";
    
    /**
     * Public and replaced wholesale by setDetalle, so a caller holding an earlier reference keeps
     * the old list.
     */
    public List<DetalleExterior> detalle;
    /**
     * The amounts are assigned directly, bypassing the setters, so no formatting runs and no
     * events fire. A new object therefore starts with utilidad "0.00", which draws a warning in
     * validarObjeto unless auxUtilidadPais is set.
     */
    public DividendoExterior() {
        super();
        this.detalle = new ArrayList<>();
        this.utilidadPaisResid = "0.00";
        this.impuestoPaisResid = "0.00";
        this.tarifaImpuesto = "0.00";
    }
    
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (StringUtil.isNullOrEmpty(getTipoIdent())) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de Identificación.");
        }
        if (StringUtil.isNullOrEmpty(getNumeroIdent())) {
            return resultado.fallarValidacion("Debe ingresar el número de identificación del accionista.");
        }
        // The check writes into the same resultado, so whatever it recorded is what is returned
        // when it is not successful.
        if (!ValidacionIdentificacion.validarTodaIdentificacion(getTipoIdent(), getNumeroIdent(), resultado, 3, 13).esEstadoExitoso()) {
            return resultado;
        }
        if (StringUtil.isNullOrEmpty(getPaisResidencia())) {
            return resultado.fallarValidacion("Debe seleccionar el país de residencia.");
        }
        if (StringUtil.isNullOrEmpty(getRegimenFiscal())) {
            return resultado.fallarValidacion("Debe seleccionar el régimen fiscal.");
        }
        // Una utilidad de "0.00" solo se acepta si auxUtilidadPais está marcado
        if (StringUtil.isNullOrEmpty(getUtilidadPaisResid()) || ("0.00".equals(getUtilidadPaisResid()) && !auxUtilidadPais)){
            return resultado.pasarValidacionAdvertencia("Debe ingresar la utilidad en el país de residencia.");
        }else{
            if(StringUtil.isNullOrEmpty(getImpuestoPaisResid())){
                return resultado.fallarValidacion("Debe ingresar el impuesto pagado en el país de residencia.");
            }else if(!(Util.getDouble(getImpuestoPaisResid())> 0)){
                return resultado.pasarValidacionAdvertencia("No se registró el valor del impuesto pagado por la sociedad en el país de residencia atribuible al dividendo distribuido");


            }
            return resultado.pasarValidacion();
            
        }
        
    }

    private ResultadoValidacion UtilidaMayorCero(ResultadoValidacion resultado) {
        if(!(Util.getDouble(getUtilidadPaisResid()) > 0)){
            resultado.fallarValidacion("El Valor Utilidad gravada en el país de residencia debe ser mayor a 0");
        }
        return resultado;
    }
    @Override
    public DividendoExterior crearCopiaEdicion() {
        DividendoExterior copia = new DividendoExterior();
        copia.setTipoIdent(tipoIdent);
        copia.setDesTipoIdent(desTipoIdent);
        copia.setNumeroIdent(numeroIdent);
        copia.setPaisResidencia(paisResidencia);
        copia.setDesPaisResid(desPaisResid);
        copia.setRegimenFiscal(regimenFiscal);
        copia.setDesRegFiscal(desRegFiscal);
        copia.setUtilidadPaisResid(utilidadPaisResid);
        copia.setImpuestoPaisResid(impuestoPaisResid);
        copia.setTarifaImpuesto(tarifaImpuesto);
        // The copy gets its own list, so adding or removing details on the copy leaves the
        // original as it is.
        copia.setDetalle(new ArrayList<DetalleExterior>(detalle));
        // The cast throws ClassCastException if the current owner is not a DividendoMaster.
        copia.setPropietario((DividendoMaster)propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(DividendoExterior copiaEdicion) {
        setTipoIdent(copiaEdicion.getTipoIdent());
        setDesTipoIdent(copiaEdicion.getDesTipoIdent());
        setNumeroIdent(copiaEdicion.getNumeroIdent());
        setPaisResidencia(copiaEdicion.getPaisResidencia());
        setDesPaisResid(copiaEdicion.getDesPaisResid());
        setRegimenFiscal(copiaEdicion.getRegimenFiscal());
        setDesRegFiscal(copiaEdicion.getDesRegFiscal());
        setUtilidadPaisResid(copiaEdicion.getUtilidadPaisResid());
        setImpuestoPaisResid(copiaEdicion.getImpuestoPaisResid());
        setTarifaImpuesto(copiaEdicion.getTarifaImpuesto());
        setDetalle(copiaEdicion.getDetalle());
    }
    
    /**
     * A null sequence yields 1. Otherwise the text is parsed, so the default "0" yields 0, and
     * non-numeric text throws NumberFormatException.
     */
    public int getNumeroSecuenciaAporte() {
        if (getNumeroSecAporte() == null) {
            return Integer.parseInt("1");
        } else {
            return Integer.parseInt(getNumeroSecAporte());
        }
    }

    public String getNumeroSecAporte() {
        return numeroSecuencia;
    }
    /**
     * Writes the same field as setNumeroSecuencia, but this setter fires an event under
     * "numeroSecuencia".
     */
    public void setGeneraSecAporte(String secuencia) {
        String oldValue = numeroSecuencia;
        numeroSecuencia = secuencia;
        firePropertyChange(C_NUMERO_SEC, oldValue, numeroSecuencia);
    }

    public List<DetalleExterior> getDetalle() {
        return detalle;
    }

    /**
     * The owner is set before the detail joins the list. The event passes null as the old value
     * and the list itself as the new value, since the list object is the same before and after the
     * add.
     */
    public void agregarDetalle(DetalleExterior deta) {
        deta.setPropietario(this);
        detalle.add(deta);
        firePropertyChange(CC_DETALLE, null, detalle);
    }

    /**
     * Elimina un {@link DetalleExterior} de la lista detalle.
     * @param deta
     * @return
     */
    public boolean eliminarDetalle(DetalleExterior deta) {
        // The event fires only when an element was actually removed. Removal matches by
        // DetalleExterior.equals.
        boolean eliminado = detalle.remove(deta);
        if (eliminado) {
            firePropertyChange(CC_DETALLE, null, detalle);
        }
        return eliminado;
    }

    public void setDetalle(List<DetalleExterior> detalle) {
        this.detalle = detalle;
    }

    public String getTipoIdent() {
        return tipoIdent;
    }

    public void setTipoIdent(String tipoIdent) {

        String oldValue = this.tipoIdent;
        this.tipoIdent = tipoIdent;
        firePropertyChange(C_TIPO_IDENT, oldValue, tipoIdent);
    }

    public String getDesTipoIdent() {
        return desTipoIdent;
    }

    public void setDesTipoIdent(String desTipoIdent) {
        String oldValue = this.desTipoIdent;
        this.desTipoIdent = desTipoIdent;
        firePropertyChange(C_DESC_TIDENT, oldValue, desTipoIdent);
    }

    public String getNumeroIdent() {
        return numeroIdent;
    }

    public void setNumeroIdent(String numeroIdent) {
        String oldValue = this.numeroIdent;
        this.numeroIdent = numeroIdent;
        firePropertyChange(C_NUM_IDENT, oldValue, numeroIdent);
    }

    public String getRegimenFiscal() {
        return regimenFiscal;
    }

    public void setRegimenFiscal(String regimenFiscal) {
        String oldValue = this.regimenFiscal;
        this.regimenFiscal = regimenFiscal;
        firePropertyChange(C_REGIMEN_FISCAL, oldValue, regimenFiscal);
    }

    public String getDesRegFiscal() {
        return desRegFiscal;
    }

    public void setDesRegFiscal(String desRegFiscal) {
        String oldValue = this.desRegFiscal;
        this.desRegFiscal = desRegFiscal;
        firePropertyChange(C_DES_REG_FISCAL, oldValue, desRegFiscal);
    }

    public String getUtilidadPaisResid() {
        return utilidadPaisResid;
    }

    /**
     * The stored value is the result of Util.formatBigDecimal, but the event's new value is the
     * argument exactly as passed.
     */
    public void setUtilidadPaisResid(String utilidadPaisResid) {
        String oldValue = this.utilidadPaisResid;
        this.utilidadPaisResid = Util.formatBigDecimal(utilidadPaisResid);
        firePropertyChange(C_UT_PAIS_RESID, oldValue, utilidadPaisResid);
    }

    public String getTarifaImpuesto() {
        return tarifaImpuesto;
    }

    /**
     * A null argument leaves the stored rate unchanged, yet an event still fires with null as the
     * new value.
     */
    public void setTarifaImpuesto(String tarifaImpuesto) {
        String oldValue = this.tarifaImpuesto;
        if (tarifaImpuesto != null) {
            this.tarifaImpuesto = Util.formatBigDecimal(tarifaImpuesto);
        }
        firePropertyChange(C_TARIFA_IMP, oldValue, tarifaImpuesto);
    }

    public String getImpuestoPaisResid() {
        return impuestoPaisResid;
    }

    public void setImpuestoPaisResid(String impuestoPaisResid) {
        String oldValue = this.impuestoPaisResid;
        this.impuestoPaisResid = Util.formatBigDecimal(impuestoPaisResid);
        firePropertyChange(C_IMP_PAIS_RESID, oldValue, impuestoPaisResid);
    }

    public String getPaisResidencia() {
        return paisResidencia;
    }

    /**
     * Non-empty codes are upper-cased, so "ec" is stored as "EC". Null or empty input is stored as
     * given. Because equals and hashCode compare this field, two codes that differ only in case
     * become equal once they pass through here.
     */
    public void setPaisResidencia(String paisResid) {
        String oldValue = paisResidencia;
        paisResidencia= StringUtil.isNullOrEmpty(paisResid)? paisResid: paisResid.toUpperCase();
        firePropertyChange(C_PAIS_RESIDENCIA, oldValue, paisResidencia);
    }

    public String getDesPaisResid() {
        return desPaisResid;
    }

    public void setDesPaisResid(String desPaisResid) {
        String oldValue = this.desPaisResid;
        this.desPaisResid = desPaisResid;
        firePropertyChange(C_DES_PAIS_RESID, oldValue, desPaisResid);
    }

    public String getNumeroSecuencia() {
        return numeroSecuencia;
    }

    /**
     * Unlike setGeneraSecAporte, this fires no property change.
     */
    public void setNumeroSecuencia(String numeroSecuencia) {
        this.numeroSecuencia = numeroSecuencia;

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tipoIdent == null) ? 0 : tipoIdent.hashCode());
        result = prime * result + ((numeroIdent == null) ? 0 : numeroIdent.hashCode());
        result = prime * result + ((paisResidencia == null) ? 0 : paisResidencia.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DividendoExterior)) {
            return false;
        }
        DividendoExterior other = (DividendoExterior) obj;
        if (tipoIdent == null) {
            if (other.tipoIdent != null) {
                return false;
            }
        } else if (!tipoIdent.equals(other.tipoIdent)) {
            return false;
        }
        if (numeroIdent == null) {
            if (other.numeroIdent != null) {
                return false;
            }
        } else if (!numeroIdent.equals(other.numeroIdent)) {
            return false;
        }
        if (paisResidencia == null) {
            if (other.paisResidencia != null) {
                return false;
            }
        } else if (!paisResidencia.equals(other.paisResidencia)) {
            return false;
        }
        
        return result;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        Element rootElement = documento.createElement("beneficiariosDivExterior");
        Element emdato = documento.createElement("tipoIdentificacionPE");
        emdato.setTextContent(getTipoIdent());
        rootElement.appendChild(emdato);
        emdato = documento.createElement("numeroIdentificacionPE");
        emdato.setTextContent(getNumeroIdent());
        rootElement.appendChild(emdato);
        emdato = documento.createElement("paisResidenciaPE");
        emdato.setTextContent(getPaisResidencia());
        rootElement.appendChild(emdato);
        emdato = documento.createElement("regimenFiscalPreferentePE");
        emdato.setTextContent(getRegimenFiscal());
        rootElement.appendChild(emdato);
        emdato = documento.createElement("utilidadGravadaPaisResidencia");
        emdato.setTextContent(getUtilidadPaisResid());
        rootElement.appendChild(emdato);
        emdato = documento.createElement("impuestoPagadoPaisResidencia");
        emdato.setTextContent(getImpuestoPaisResid());
        rootElement.appendChild(emdato);
        emdato = documento.createElement("tarifaImpuestoRentaPaisResidencia");
        emdato.setTextContent(getTarifaImpuesto());
        rootElement.appendChild(emdato);
        // The wrapper is written even when there are no details, in which case it is left empty.
        emdato = documento.createElement("detDivExterior");
        // Each detail exports its own element, which is appended to the wrapper in list order.
        for(DetalleExterior CDetalleExteR:getDetalle()){
            Element dividAnt = CDetalleExteR.exportar(documento,null);
            emdato.appendChild(dividAnt);
        }
        rootElement.appendChild(emdato);
        return rootElement; 
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // The catalog model is initialized and its country list loaded before the lookups below
        // use it.
        ModeloValoresPercibido modeloValores = new ModeloValoresPercibido(); 
        modeloValores.inicializar();
        modeloValores.cargarPaisResidencia();
        NodeList valorList;
        Element valorElem;
        valorList = elemento.getElementsByTagName("tipoIdentificacionPE");
        valorElem = (Element) valorList.item(0);
        setTipoIdent(valorElem.getTextContent().trim());
        // The type description is fixed on import, whatever type code the XML holds.
        setDesTipoIdent("IDENTIFICACIÓN DEL EXTERIOR");
        
        valorList = elemento.getElementsByTagName("numeroIdentificacionPE");
        valorElem = (Element) valorList.item(0);
        setNumeroIdent(valorElem.getTextContent().trim());
        
        valorList = elemento.getElementsByTagName("paisResidenciaPE");
        valorElem = (Element) valorList.item(0);
        setPaisResidencia( valorElem.getTextContent().trim());
        setDesPaisResid(modeloValores.obtenerPaisResidencia(getPaisResidencia()).getEtiqueta());  
        
        DataCatalogos dataCatalogos = new DataCatalogos();
        // This lookup's result is what stays in desPaisResid. It is keyed by the raw element text,
        // not the trimmed and upper-cased code, and a missing entry leaves an empty description.
        String descPais = (String) dataCatalogos.obtenerPaises().get(valorElem.getTextContent());
        setDesPaisResid(StringUtil.isNullOrEmpty(descPais) ? "" : descPais);

        
        valorList = elemento.getElementsByTagName("regimenFiscalPreferentePE");
        valorElem = (Element) valorList.item(0);
        
        setRegimenFiscal( valorElem.getTextContent().trim());
        // The regime description comes from the REGIMENFISCAL catalog, keyed by the stored regime
        // code.
        setDesRegFiscal(modeloValores.obtenerValoresCatalogo("REGIMENFISCAL",getRegimenFiscal()));
        
        valorList = elemento.getElementsByTagName("utilidadGravadaPaisResidencia");
        valorElem = (Element) valorList.item(0);
        setUtilidadPaisResid( valorElem.getTextContent().trim());
        
        valorList = elemento.getElementsByTagName("impuestoPagadoPaisResidencia");
        valorElem = (Element) valorList.item(0);
        setImpuestoPaisResid( valorElem.getTextContent().trim());
        
        valorList = elemento.getElementsByTagName("tarifaImpuestoRentaPaisResidencia");
        valorElem = (Element) valorList.item(0);
        setTarifaImpuesto( valorElem.getTextContent().trim());
        
        // Each datosDivExterior element becomes a new DetalleExterior. agregarDetalle sets its
        // owner again and fires a detalle change for every detail added.
        NodeList nl2 = elemento.getElementsByTagName("datosDivExterior");        
        for (int i = 0; i < nl2.getLength(); i++) {
            Node nodo = nl2.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                DetalleExterior detalleExterior = new DetalleExterior();
                detalleExterior.setPropietario(this);
                detalleExterior.importar(elem, null);
                agregarDetalle(detalleExterior);
            }
        }
        
        return this;
    }
    
}
