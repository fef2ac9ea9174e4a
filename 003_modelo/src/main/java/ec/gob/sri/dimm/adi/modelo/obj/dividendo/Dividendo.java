/*
 * Models one dividend-distribution record: the perceptor's identification, the beneficiary type,
 * the residence country, the fiscal regime, the effective beneficiary and a list of
 * ContenedorDetalle entries owned by this object. Setters for code fields fire property-change
 * events named by the C_ constants, while description setters only store text. validarObjeto
 * checks the fields in a fixed order and stops at the first failure. crearCopiaEdicion and
 * actualizarInformacion form an edit cycle in which a copy is changed and then written back.
 * exportar and importar map the fields to and from DOM elements, and importar also fills the
 * descriptions from catalogs of a freshly loaded ModeloValoresDividendo.
 */
package ec.gob.sri.dimm.adi.modelo.obj.dividendo;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores.ModeloValoresDividendo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Esta clase representa el objeto principal del modelo Dividendos
 * 
 */

public class Dividendo extends ObjetoModeloSucesorValidableAnotado<DividendoMaster> implements
		InformacionEditable<Dividendo>,Exportable,Importable {

	private static final long serialVersionUID = -8426933311037749760L;

	/**
	 * Property names passed as the first argument of firePropertyChange by the matching setters;
	 * C_DET_DIV is used when a detail is added to or removed from the list.
	 */
	public static final String C_TIPO_REP = "tipoIdRep1";
	public static final String C_TIPO_NUME = "numIdentif1";
	public static final String C_ID_BENEF = "tipoIdBenef1";
	public static final String C_ID_PAIS = "idPaisRes1";
	public static final String C_REGIMEN = "regFiscal1";
	public static final String C_DET_DIV = "detalleDividendo";
	public static final String C_ID_BENEFICIARIO_EFECTIVO = "tipoIdBeneficiarioEfectivo1";
	public static final String C_ID_NUM_ID_BENEFICIARIO = "numeroIdBeneficiario1";
	/**
	 * Each code field has a des companion holding its readable text; only the codes are validated
	 * and exported, and importar fills each description from a catalog lookup on its code.
	 */
	private String tipoIdRep;
	private String destipoRep;
	private String numIdentif;
	private String tipoIdBenef;
	private String desTipoIdBenf;
	private String idPaisRes;
	private String desPaisRes;
	private String regFiscal;
	private String desRegFiscal;
	private String tipoIdBeneficiarioEfectivo;
	private String desTipoIdBeneficiarioEfectivo;
	/**
	 * Sequence value written as secuencialDD on export and read back on import; it takes no part
	 * in equals or hashCode, and actualizarInformacion does not copy it.
	 */
	private String secuencial;
	/**
	 * Detail entries; agregarDistribuidos makes this object the owner of each one it adds. The
	 * constructor creates the list empty, but setDetalleDividendo can replace it with any list,
	 * including one held by another object.
	 */
	private List<ContenedorDetalle> detalleDividendo;
	private String numIdBeneficiario;

	/**
	 * Set only through setModeloMaster and separate from the inherited propietario that
	 * crearCopiaEdicion carries over; the copy does not receive this reference.
	 */
	private DividendoMaster modeloMaster;
	public void setModeloMaster(DividendoMaster mdoMaster) {
		this.modeloMaster=mdoMaster;
	}
	public DividendoMaster getModeloMaster(){
		return modeloMaster;
	}

	/**
	 * Read and written only through isDeDiv and setDeDiv; it is not copied, exported or compared
	 * in equals.
	 */
	private boolean deDiv=false;
	private double sumaMayores;
	private double sumaIguales;

	/**
	 * Constructor por defecto de la clase.
	 */
	public Dividendo() {
		super();
		// Starting with an empty list lets agregarDistribuidos, exportar and importar use it
		// without a null check.
		detalleDividendo = new ArrayList<>();
	}

	/**
	 * @return the tipoIdRep
	 */
	public String getTipoIdRep() {
		return tipoIdRep;
	}
	/**
	 * @return the destipoRep
	 */
	public String getDestipoRep() {
		return destipoRep;
	}

	/**
	 * @param destipoRep
	 *          the destipoRep to set
	 */
	public void setDestipoRep(String destipoRep) {
		// Unlike the code setters, the description setters fire no change event.
		this.destipoRep = destipoRep;
	}

	/**
	 * @param tipoIdR
	 *          the tipoIdRep to set
	 */
	public void setTipoIdRep(String tipoIdR) {
		// The old value is captured before assignment so the event carries both the previous and
		// the new code.
		String oldValue = this.tipoIdRep;
		this.tipoIdRep = tipoIdR;
		firePropertyChange(C_TIPO_REP, oldValue, this.tipoIdRep);
	}

	/**
	 * @return the numIdentif
	 */
	public String getNumIdentif() {
		return numIdentif;
	}

	/**
	 * @param numIdtif
	 *          the numIdentif to set
	 */
	public void setNumIdentif(String numIdtif) {
		String oldValue = this.numIdentif;
		this.numIdentif = (StringUtil.isNullOrEmpty(numIdtif)) ? numIdtif : numIdtif;
		firePropertyChange(C_TIPO_NUME, oldValue, this.numIdentif);
	}

	/**
	 * @return the tipoIdBenef
	 */
	public String getTipoIdBenef() {
		return tipoIdBenef;
	}

	/**
	 * @param tipoIdB
	 *          the tipoIdBenef to set
	 */
	public void setTipoIdBenef(String tipoIdB) {
		String oldValue = this.tipoIdBenef;
		this.tipoIdBenef = (StringUtil.isNullOrEmpty(tipoIdB)) ? tipoIdB : tipoIdB;
		firePropertyChange(C_ID_BENEF, oldValue, this.tipoIdBenef);
	}

	/**
	 * @return the desTipoIdBenf
	 */
	public String getDesTipoIdBenf() {
		return desTipoIdBenf;
	}

	/**
	 * @param desTipoIdBenf
	 *          the desTipoIdBenf to set
	 */
	public void setDesTipoIdBenf(String desTipoIdBenf) {
		this.desTipoIdBenf = desTipoIdBenf;
	}

	/**
	 * @return the idPaisRes
	 */
	public String getIdPaisRes() {
		return idPaisRes;
	}

	/**
	 * @param idPaisR
	 *          the idPaisRes to set
	 */
	public void setIdPaisRes(String idPaisR) {
		String oldValue = this.idPaisRes;
		this.idPaisRes = (StringUtil.isNullOrEmpty(idPaisR)) ? idPaisR : idPaisR;
		firePropertyChange(C_ID_PAIS, oldValue, this.idPaisRes);
	}

	/**
	 * @return the desPaisRes
	 */
	public String getDesPaisRes() {
		return desPaisRes;
	}

	/**
	 * @param desPaisRes
	 *          the desPaisRes to set
	 */
	public void setDesPaisRes(String desPaisRes) {
		this.desPaisRes = desPaisRes;
	}

	/**
	 * @return the regFiscal
	 */
	public String getRegFiscal() {
		return regFiscal;
	}

	/**
	 * @param regFis
	 *          the regFiscal to set
	 */
	public void setRegFiscal(String regFis) {
		String oldValue = this.regFiscal;
		this.regFiscal = (StringUtil.isNullOrEmpty(regFis)) ? regFis : regFis;
		firePropertyChange(C_REGIMEN, oldValue, this.regFiscal);
	}

	/**
	 * @return the desRegFiscal
	 */
	public String getDesRegFiscal() {
		return desRegFiscal;
	}

	/**
	 * @param desRegFiscal
	 *          the desRegFiscal to set
	 */
	public void setDesRegFiscal(String desRegFiscal) {
		this.desRegFiscal = desRegFiscal;
	}

	/**
	 * @return the tipoIdBeneficiarioEfectivo
	 */
	public String getTipoIdBeneficiarioEfectivo() {
		return tipoIdBeneficiarioEfectivo;
	}

	/**
	 * @param tipoIdBeneficiarioEfect
	 *          the tipoIdBeneficiarioEfectivo to set
	 */
	public void setTipoIdBeneficiarioEfectivo(String tipoIdBeneficiarioEfect) {
		String oldValue = this.tipoIdBeneficiarioEfectivo;
		this.tipoIdBeneficiarioEfectivo = (StringUtil.isNullOrEmpty(tipoIdBeneficiarioEfect)) ? tipoIdBeneficiarioEfect : tipoIdBeneficiarioEfect;
		firePropertyChange(C_ID_BENEFICIARIO_EFECTIVO, oldValue, this.tipoIdBeneficiarioEfectivo);
	}

	/**
	 * @return the desTipoIdBeneficiarioEfectivo
	 */
	public String getDesTipoIdBeneficiarioEfectivo() {
		return desTipoIdBeneficiarioEfectivo;
	}

	/**
	 * @param desTipoIdBeneficiarioEfectivo
	 *          the desTipoIdBeneficiarioEfectivo to set
	 */
	public void setDesTipoIdBeneficiarioEfectivo(String desTipoIdBeneficiarioEfectivo) {
		this.desTipoIdBeneficiarioEfectivo = desTipoIdBeneficiarioEfectivo;
	}

	/**
	 * @return the numIdBeneficiario
	 */
	public String getNumIdBeneficiario() {
		return numIdBeneficiario;
	}

	/**
	 * @param numIdBenef
	 *          the numIdBeneficiario to set
	 */
	public void setNumIdBeneficiario(String numIdBenef) {
		String oldValue = this.numIdBeneficiario;
		this.numIdBeneficiario = numIdBenef;
		firePropertyChange(C_ID_NUM_ID_BENEFICIARIO, oldValue, this.numIdBeneficiario);
	}

	/**
	 * @return the detalleDividendo
	 */
	public List<ContenedorDetalle> getDetalleDividendo() {
		return detalleDividendo;
	}

	/**
	 * @param detalleDividendo the detalleDividendo to set
	 */
	public void setDetalleDividendo(List<ContenedorDetalle> detalleDividendo) {
		// Replaces the reference, not the contents, and fires no event; crearCopiaEdicion and
		// actualizarInformacion use it so that two objects end up pointing at the same list.
		this.detalleDividendo = detalleDividendo;
	}
	/**
	 * @return the deDiv
	 */
	public boolean isDeDiv() {
		return deDiv;
	}
	/**
	 * @param deDiv the deDiv to set
	 */
	public void setDeDiv(boolean deDiv) {
		this.deDiv = deDiv;
	}

	/**
	 * Each check returns at once on failure, so the result carries only the earliest missing or
	 * invalid field. Beneficiary types 07, 08 and 12 skip the country, regime and
	 * effective-beneficiary checks and pass with a warning instead.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		// creo el objeto de resultado
		ResultadoValidacion resultado = new ResultadoValidacion();

		if (StringUtil.isNullOrEmpty(this.getTipoIdRep())) {
			return resultado.fallarValidacion("Debe ingresar el tipo de identificación.");
		}

		// validar que el número de identificación no sea vacío
		if (StringUtil.isNullOrEmpty(this.getNumIdentif())) {
			return resultado.fallarValidacion("Debe ingresar el número de identificación.");
		}

		// validar el número de identificación según su tipo
		ResultadoValidacion resultadoValidacionOperacion = ValidacionIdentificacion.validarTodaIdentificacion(getTipoIdRep(), getNumIdentif(), resultado, 3, 13);
		if (!resultadoValidacionOperacion.esEstadoExitoso()) {
			return resultado;
		}

		// validar que el tipo de beneficiarios no sea vacio
		if (StringUtil.isNullOrEmpty(this.getTipoIdBenef())) {
			return resultado.fallarValidacion("Debe ingresar el tipo de beneficiario.");
		}

		// Beneficiary types other than 07, 08 and 12 need a residence country; for example, type
		// 02 goes on to the country and regime checks, while 12 goes straight to the warning
		// branch.
		if (!this.getTipoIdBenef().equals("07") && !this.getTipoIdBenef().equals("08") && !this.getTipoIdBenef().equals("12")) {

			// validar que el pais de residencia no sea vacío
			if (StringUtil.isNullOrEmpty(this.getIdPaisRes())) {
				return resultado.fallarValidacion("Debe ingresar el pais de residencia.");
			}

			// verifico si el régimen es obligatorio
			if (this.getTipoIdBenef() != null && (this.getTipoIdBenef().equals("02") || this.getTipoIdBenef().equals("07") || this.getTipoIdBenef().equals("08") || this.getTipoIdBenef().equals("09") || this.getTipoIdBenef().equals("11") || this.getTipoIdBenef().equals("12"))) {
				if (StringUtil.isNullOrEmpty(this.getRegFiscal())) {
					return resultado.fallarValidacion("Debe ingresar regimen fiscal.");
				}
			}

			ResultadoValidacion resultadoValidacionOperacion1 = ValidacionIdentificacion.validarTodaIdentificacion(this.getTipoIdRep(), this.getNumIdentif(), resultado, 3, 13);
			if (!resultadoValidacionOperacion1.esEstadoExitoso()) {
				return resultado;
			}

			// Runs the identification check for the effective beneficiary as soon as both its type
			// and number are non-null, before the required-field checks below.
			if (this.getTipoIdBeneficiarioEfectivo()!=null && this.getNumIdBeneficiario()!=null) {
				resultadoValidacionOperacion1 = ValidacionIdentificacion.validarTodaIdentificacion(this.getTipoIdBeneficiarioEfectivo(), this.getNumIdBeneficiario(), resultado, 3, 13);
				if (!resultadoValidacionOperacion1.esEstadoExitoso()) {
					return resultado;
				}
				
			}
			
			
			// For beneficiary types 09 and 11 the effective beneficiary's identification type is
			// mandatory; for example, type 09 with an empty effective type fails here.
			if (("09".equals(this.getTipoIdBenef()) || "11".equals(this.getTipoIdBenef())) && StringUtil.isNullOrEmpty(this.getTipoIdBeneficiarioEfectivo())) {
				return resultado.fallarValidacion("Debe ingresar el tipo de identificación del beneficiario efectivo.");
			}

			// Once a type is given, a number must go with it; a number given without a type is not
			// rejected here and goes on to the identification check below.
			if (!StringUtil.isNullOrEmpty(this.getTipoIdBeneficiarioEfectivo()) && StringUtil.isNullOrEmpty(this.getNumIdBeneficiario())) {
				return resultado.fallarValidacion("Debe ingresar el número de identificación del beneficiario efectivo.");
			}

			if (!StringUtil.isNullOrEmpty(this.getNumIdBeneficiario())) {
				resultadoValidacionOperacion1 = ValidacionIdentificacion.validarTodaIdentificacion(this.getTipoIdBeneficiarioEfectivo(), this.getNumIdBeneficiario(), resultado, 3, 13);
				if (!resultadoValidacionOperacion1.esEstadoExitoso()) {
					return resultado;
				}
			}

		} else {
			// Types 07, 08 and 12 end here with a passing result that carries a warning whose
			// message points to the tax-haven company option; no further field is checked.
			String msg = "En caso de ser una sociedad residente o establecida en paraísos fiscales o jurisdicciones de menor imposición o régimen fiscal preferente debe escoger la opción \"SOCIEDADES RESIDENTES O ESTABLECIDAS EN PARAÍSOS FISCALES O JURISDICCIONES DE MENOR IMPOSICIÓN O RÉGIMEN FISCAL PREFERENTE\"";
			return resultado.pasarValidacionAdvertencia(msg);
		}

		// Reached only when every check in the first branch succeeded.
		return resultado.pasarValidacion();
	}

	/**
	 * Builds a working copy for editing. Code and description fields are copied through the
	 * setters, so code setters fire their events on the new object, and the inherited owner is
	 * carried over.
	 */
	@Override
	public Dividendo crearCopiaEdicion() {
		// se crea nueva instancia del dividendo
		Dividendo copia = new Dividendo();
		// se copian los valores actuales
		copia.setSecuencial(this.getSecuencial());
		copia.setTipoIdRep(this.getTipoIdRep());
		copia.setDestipoRep(this.getDestipoRep());
		copia.setNumIdentif(this.getNumIdentif());
		copia.setTipoIdBenef(this.getTipoIdBenef());
		copia.setDesTipoIdBenf(this.getDesTipoIdBenf());

		copia.setIdPaisRes(this.getIdPaisRes());
		copia.setDesPaisRes(this.getDesPaisRes());
		copia.setRegFiscal(this.getRegFiscal());
		copia.setDesRegFiscal(this.getDesRegFiscal());
		copia.setTipoIdBeneficiarioEfectivo(this.getTipoIdBeneficiarioEfectivo());
		copia.setDesTipoIdBeneficiarioEfectivo(this.getDesTipoIdBeneficiarioEfectivo());
		copia.setNumIdBeneficiario(this.getNumIdBeneficiario());
		// la copia comparte la misma lista de detalles
		copia.setDetalleDividendo(this.getDetalleDividendo());
		// propietario is the inherited owner field, cast to the generic type; modeloMaster and
		// deDiv are not copied.
		copia.setPropietario((DividendoMaster) this.propietario);
		return copia;
	}

	/**
	 * Writes the edited values back through the setters, so change events fire on this object for
	 * each code field. secuencial and the owner are left as they are, and the detail list
	 * reference is taken from the copy.
	 */
	@Override
	public void actualizarInformacion(Dividendo copiaEdicion) {
		// se actualizan los valores nuevos
		this.setTipoIdRep(copiaEdicion.getTipoIdRep());
		this.setDestipoRep(copiaEdicion.getDestipoRep());
		this.setNumIdentif(copiaEdicion.getNumIdentif());
		this.setTipoIdBenef(copiaEdicion.getTipoIdBenef());
		this.setDesTipoIdBenf(copiaEdicion.getDesTipoIdBenf());
		this.setIdPaisRes(copiaEdicion.getIdPaisRes());
		this.setDesPaisRes(copiaEdicion.getDesPaisRes());
		this.setRegFiscal(copiaEdicion.getRegFiscal());
		this.setDesRegFiscal(copiaEdicion.getDesRegFiscal());
		this.setTipoIdBeneficiarioEfectivo(copiaEdicion.getTipoIdBeneficiarioEfectivo());
		this.setDesTipoIdBeneficiarioEfectivo(copiaEdicion.getDesTipoIdBeneficiarioEfectivo());
		this.setNumIdBeneficiario(copiaEdicion.getNumIdBeneficiario());
		this.setDetalleDividendo(copiaEdicion.getDetalleDividendo());
	}
	/**
	 * Returns a new dividendosDistribuidos element built from documento, without attaching it
	 * anywhere. Child order is fixed: sequence, perceptor type and number, beneficiary type,
	 * country, regime, effective beneficiary type and number, then detDivDist.
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		Element detDatosDiv = documento.createElement("dividendosDistribuidos");

		Element emDetCom = documento.createElement("secuencialDD");
		// With DOM textContent, a null value leaves the element empty rather than omitting it, so
		// every tag is written even for unset fields.
		emDetCom.setTextContent(getSecuencial());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("tipoIdPerceptor");
		emDetCom.setTextContent(getTipoIdRep());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("numeroIdPerceptor");
		emDetCom.setTextContent(getNumIdentif());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("tipoBeneficiarioDD");
		emDetCom.setTextContent(getTipoIdBenef());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("paisResidenciaDD");
		emDetCom.setTextContent(getIdPaisRes());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("regimenFiscalPreferenteDD");
		emDetCom.setTextContent(getRegFiscal());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("tipoIdBeneficiarioEfectivo");
		emDetCom.setTextContent(getTipoIdBeneficiarioEfectivo());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("numeroIdBeneficiarioEfectivo");
		emDetCom.setTextContent(getNumIdBeneficiario());
		detDatosDiv.appendChild(emDetCom);

		Element dividendo;
		// Each detail exports itself with a null parent argument, and the result is nested under
		// detDivDist; an empty list still writes an empty detDivDist.
		emDetCom = documento.createElement("detDivDist");
		for (ContenedorDetalle cDetalle : getDetalleDividendo()) {
			dividendo = cDetalle.exportar(documento, null);
			emDetCom.appendChild(dividendo);
		}
		detDatosDiv.appendChild(emDetCom);
		return detDatosDiv;
	}
	/**
	 * Fills this object from elemento and returns this. The catalog model is initialized and its
	 * countries are loaded first, because descriptions are looked up from it by code. secuencialDD
	 * and tipoIdPerceptor are read outside any try, so a missing one throws; each later field has
	 * its own try block that resets a field to empty on any exception and lets the rest of the
	 * import continue.
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		ModeloValoresDividendo modeloValores = new ModeloValoresDividendo();
		modeloValores.inicializar();
		modeloValores.cargarPaisResidencia();

		NodeList valorList = elemento.getElementsByTagName("secuencialDD");
		Element eValor = (Element) valorList.item(0);
		// getElementsByTagName searches all descendants, and item(0) is the first match in
		// document order; when the tag is absent, item(0) is null and the call on it throws.
		setSecuencial(eValor.getTextContent().trim());

		valorList = elemento.getElementsByTagName("tipoIdPerceptor");
		eValor = (Element) valorList.item(0);
		setTipoIdRep(eValor.getTextContent().trim());
		setDestipoRep(modeloValores.obtenerValoresCartalogo("TIPOIDENTIFICADI", getTipoIdRep()));

		try {
			valorList = elemento.getElementsByTagName("numeroIdPerceptor");
			eValor = (Element) valorList.item(0);
			setNumIdentif(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			// Any failure, such as a missing tag, leaves the perceptor number as an empty string.
			setNumIdentif("");
		}
		try {
			valorList = elemento.getElementsByTagName("tipoBeneficiarioDD");
			eValor = (Element) valorList.item(0);
			setTipoIdBenef(eValor.getTextContent().trim());
			setDesTipoIdBenf(modeloValores.obtenerValoresCartalogo("TIPOBENEFICIARIO", getTipoIdBenef()));
		} catch (Exception e) {
			e.getMessage();
			// Only the code is reset here: if the catalog lookup fails after the code was set, the
			// code becomes empty and desTipoIdBenf keeps its earlier value.
			setTipoIdBenef("");
		}
		try {
			valorList = elemento.getElementsByTagName("paisResidenciaDD");
			eValor = (Element) valorList.item(0);
			setIdPaisRes(eValor.getTextContent().trim());
			setDesPaisRes(modeloValores.obtenerPaisResidencia(getIdPaisRes()).getEtiqueta());
		} catch (Exception e) {
			e.getMessage();
			// This block resets the description rather than the code; for example, if
			// obtenerPaisResidencia or getEtiqueta throws, idPaisRes keeps the value just read and
			// desPaisRes becomes empty.
			setDesPaisRes("");
		}
		try {
			valorList = elemento.getElementsByTagName("regimenFiscalPreferenteDD");
			eValor = (Element) valorList.item(0);
			setRegFiscal(eValor.getTextContent().trim());
			setDesRegFiscal(modeloValores.obtenerValoresCartalogo("REGIMENFISCAL", getRegFiscal()));
		} catch (Exception e) {
			e.getMessage();
			setRegFiscal("");
		}
		try {
			valorList = elemento.getElementsByTagName("tipoIdBeneficiarioEfectivo");
			eValor = (Element) valorList.item(0);
			setTipoIdBeneficiarioEfectivo(eValor.getTextContent().trim());
			// The effective beneficiary's type description comes from the same TIPOIDENTIFICADI
			// catalog used for the perceptor type.
			setDesTipoIdBeneficiarioEfectivo(modeloValores.obtenerValoresCartalogo("TIPOIDENTIFICADI", getTipoIdBeneficiarioEfectivo()));
		} catch (Exception e) {
			e.getMessage();
			setTipoIdBeneficiarioEfectivo("");
		}
		try {
			valorList = elemento.getElementsByTagName("numeroIdBeneficiarioEfectivo");
			eValor = (Element) valorList.item(0);
			setNumIdBeneficiario(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			setNumIdBeneficiario("");
		}

		// Each datosDivDist element anywhere below elemento becomes a new ContenedorDetalle.
		// Entries are appended to the current list, which is not cleared first, so details already
		// present are kept.
		NodeList nl2 = elemento.getElementsByTagName("datosDivDist");
		for (int i = 0; i < nl2.getLength(); i++) {
			Node nodo = nl2.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				ContenedorDetalle contenedorDetalle = new ContenedorDetalle();
				// The owner is set before the detail imports itself, and agregarDistribuidos sets
				// it again when adding.
				contenedorDetalle.setPropietario(this);
				contenedorDetalle.importar(elem, null);
				agregarDistribuidos(contenedorDetalle);
			}
		}

		return this;
	}
	/**
	 * Makes this object the owner of div and appends it, then fires C_DET_DIV with null as the old
	 * value and the list as the new one, since the list changes in place and old and new would be
	 * the same object. Duplicates are not checked.
	 */
	public void agregarDistribuidos(ContenedorDetalle div) {
		// se configura el propietario
		div.setPropietario(this);
		detalleDividendo.add(div);
		firePropertyChange(C_DET_DIV, null, detalleDividendo);
	}
	
	public boolean eliminarDistribuidos(ContenedorDetalle div) {
		// List.remove uses equals and removes only the first matching entry; the event fires only
		// when something was removed, and the result tells the caller whether div was found.
		boolean eliminado = detalleDividendo.remove(div);
		if (eliminado) {
			firePropertyChange(C_DET_DIV, null, detalleDividendo);
		}
		return eliminado;
	}
	
	/**
	 * Combines the six identification codes with the usual multiply-by-31 scheme, matching the
	 * fields equals compares, and a null field adds 0. Descriptions, regime, secuencial and
	 * details do not affect the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = (prime * result) + ((this.tipoIdRep == null) ? 0 : this.tipoIdRep.hashCode());
		result = (prime * result) + ((this.numIdentif == null) ? 0 : this.numIdentif.hashCode());
		result = (prime * result) + ((this.tipoIdBenef == null) ? 0 : this.tipoIdBenef.hashCode());
		result = (prime * result) + ((this.idPaisRes == null) ? 0 : this.idPaisRes.hashCode());
		result = (prime * result) + ((this.tipoIdBeneficiarioEfectivo == null) ? 0 : this.tipoIdBeneficiarioEfectivo.hashCode());
		result = (prime * result) + ((this.numIdBeneficiario == null) ? 0 : this.numIdBeneficiario.hashCode());
		return result;
	}

	/**
	 * Two objects are equal when perceptor type and number, beneficiary type, country, and
	 * effective beneficiary type and number all match, with null matching only null. Regime,
	 * sequence and details are ignored, so two records that differ only in regime compare equal.
	 * The instanceof test also accepts subclasses.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Dividendo)) {
			return false;
		}
		Dividendo other = (Dividendo) obj;
		if (this.tipoIdRep == null) {
			if (other.tipoIdRep != null) {
				return false;
			}
		} else if (!this.tipoIdRep.equals(other.tipoIdRep)) {
			return false;
		}

		if (this.numIdentif == null) {
			if (other.numIdentif != null) {
				return false;
			}
		} else if (!this.numIdentif.equals(other.numIdentif)) {
			return false;
		}

		if (this.tipoIdBenef == null) {
			if (other.tipoIdBenef != null) {
				return false;
			}
		} else if (!this.tipoIdBenef.equals(other.tipoIdBenef)) {
			return false;
		}

		if (this.idPaisRes == null) {
			if (other.idPaisRes != null) {
				return false;
			}
		} else if (!this.idPaisRes.equals(other.idPaisRes)) {
			return false;
		}

		if (this.tipoIdBeneficiarioEfectivo == null) {
			if (other.tipoIdBeneficiarioEfectivo != null) {
				return false;
			}
		} else if (!this.tipoIdBeneficiarioEfectivo.equals(other.tipoIdBeneficiarioEfectivo)) {
			return false;
		}

		if (this.numIdBeneficiario == null) {
			if (other.numIdBeneficiario != null) {
				return false;
			}
		} else if (!this.numIdBeneficiario.equals(other.numIdBeneficiario)) {
			return false;
		}
		return result;
	}

	/**
	 * @return the secuencial
	 */
	public String getSecuencial() {
		return secuencial;
	}

	/**
	 * @param secuencial the secuencial to set
	 */
	public void setSecuencial(String secuencial) {
		this.secuencial = secuencial;
	}
	
}
