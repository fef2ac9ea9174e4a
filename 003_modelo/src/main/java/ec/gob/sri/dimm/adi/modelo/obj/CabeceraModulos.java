/*
 * Holds one header record with an identification type and number, a beneficiary type, a country of
 * residence, a fiscal regime and an optional effective-beneficiary identification, each code
 * paired with a display description. validarObjeto runs the required-field checks and hands the
 * same result object to validarObjeto2 for the cross-field rules, stopping at the first failure.
 * crearCopiaEdicion and actualizarInformacion move values between this object and a separate edit
 * copy. exportar writes the values as a prestAccionistas XML element, and importar reads those
 * same tags back and fills in descriptions from a catalog.
 */
package ec.gob.sri.dimm.adi.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.prestamo.valores.ModeloValoresPrestamos;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The owner passed to the edit copy is cast to DividendoMaster, the type parameter of the
 * superclass.
 */
public class CabeceraModulos extends
		ObjetoModeloSucesorValidableAnotado<DividendoMaster> implements
		InformacionEditable<CabeceraModulos>, Exportable, Importable {

	private static final long serialVersionUID = -8426933311037749760L;
	/**
	 * Setters pass these names to firePropertyChange so listeners can tell which property changed.
	 */
	public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
	public static final String C_NUM_IDENTIFICACION = "numIdentificacion";
	public static final String C_TIPO_BENEFICIARIO = "tipoBeneficiario";
	public static final String C_PAIS_RESIDENCIA = "paisResidencia";
	public static final String C_REGIMEN_FISCAL = "regimenFiscal";
	public static final String CC_DETALLES_PRESTAMOS = "detallePrestamos";
	public static final String C_CLASE_INTEG = "claseIntegrante";
	public static final String C_N_SECUENCIA = "numeroSecuencia";
	public static final String CC_APORTE = "aportes";
	public static final String C_ID_BENEFICIARIO_EFECTIVO = "tipoIdBeneficiarioEfectivo1";
	public static final String C_ID_NUM_ID_BENEFICIARIO = "numeroIdBeneficiario1";

	private String tipoIdentificacion;
	private String descTipoIdentificacion;
	private String numIdentificacion;
	private String tipoBeneficiario;
	private String desTipoBeneficiario;
	private String paisResidencia;
	private String desPaisResi;
	private String regimenFiscal;
	private String descripcionRegFiscal;
	private String claseIntegrante;
	private String desClaseInteg;
	private String tipoIdBeneficiarioEfectivo;
	private String desTipoIdBeneficiarioEfectivo;
	private String numIdBeneficiario;
	private String secuencial;
	private static final String[] tiposIdentificacion = new String[] { "R", "C", "E", "P" };

	/**
	 * Checks run in a fixed order and the method returns at the first failure, so the result
	 * carries the message of the earliest missing or invalid field. The identification type and
	 * number must be present before they are validated together, and the beneficiary type must be
	 * present before validarObjeto2 runs.
	 */
	protected ResultadoValidacion validarObjeto() {

		ResultadoValidacion resultado = new ResultadoValidacion();

		if (StringUtil.isNullOrEmpty(getTipoIdentificacion())) {
			return resultado
					.fallarValidacion("Debe seleccionar el tipo de identificación.");
		}

		if (StringUtil.isNullOrEmpty(getNumIdentificacion())) {
			return resultado
					.fallarValidacion("Debe ingresar el número de identificación");
		}

		// validarTodaIdentificacion writes its own failure into resultado, so returning resultado
		// passes that message on without adding another.
		if (!ValidacionIdentificacion.validarTodaIdentificacion(
				getTipoIdentificacion(), getNumIdentificacion(), resultado,
				3, 13).esEstadoExitoso()) {

			return resultado;
		}

		if (StringUtil.isNullOrEmpty(getTipoBeneficiario())) {
			return resultado
					.fallarValidacion("Debe seleccionar el tipo de beneficiario.");
		}
		// The return value is ignored because validarObjeto2 records pass or fail in the same
		// resultado instance that is returned next.
		validarObjeto2(resultado);
		return resultado;
	}

	/**
	 * Each failing rule returns at once, and pasarValidacion at the end is reached only when every
	 * rule holds. Example: beneficiary type "09", fiscal regime "X" and no effective-beneficiary
	 * type gets past the regime rule and the type-pairing rule (if that pairing is allowed), then
	 * fails on the missing effective-beneficiary type.
	 */
	protected ResultadoValidacion validarObjeto2(ResultadoValidacion resultado) {

		if (StringUtil.isNullOrEmpty(getPaisResidencia())) {
			return resultado
					.fallarValidacion("Debe seleccionar el país de residencia.");
		}

		// A fiscal regime is required only for beneficiary types 02, 07, 08, 09, 11 and 12. For
		// example, "07" with an empty regime fails here, while "01" with an empty regime passes
		// this rule.
		if (getTipoBeneficiario() != null
				&& (getTipoBeneficiario().equals("02")
						|| getTipoBeneficiario().equals("07")
						|| getTipoBeneficiario().equals("08")
						|| getTipoBeneficiario().equals("09")
						|| getTipoBeneficiario().equals("11") || getTipoBeneficiario()
						.equals("12"))
				&& StringUtil.isNullOrEmpty(getRegimenFiscal())) {
			return resultado.fallarValidacion("Debe ingresar regimen fiscal.");
		}

		if (!ValidacionIdentificacion.validarTodaIdentificacion(
				getTipoIdentificacion(), getNumIdentificacion(), resultado,
				3, 13).esEstadoExitoso()) {

			return resultado;
		}

		// Constantes.tipoIdentificacion maps each identification type to the beneficiary types
		// allowed with it. An unmapped identification type fails here as well, the same as a
		// beneficiary type that is not in its entry.
		if (!StringUtil.isNullOrEmpty(getTipoIdentificacion())
				&& !StringUtil.isNullOrEmpty(getTipoBeneficiario())) {
			if (Constantes.tipoIdentificacion.get(getTipoIdentificacion()) == null
					|| !Constantes.tipoIdentificacion
							.get(getTipoIdentificacion()).contains(
									getTipoBeneficiario())) {
				return resultado
						.fallarValidacion("El Tipo de Beneficiario no corresponde "
								+ "al Tipo de identificación seleccionada.");
			}
		}

		// This runs only when both fields are non-null, so empty strings still reach the
		// identification validator here.
		if (getTipoIdBeneficiarioEfectivo() != null
				&& getNumIdBeneficiario() != null) {
			if (!ValidacionIdentificacion.validarTodaIdentificacion(
					getTipoIdBeneficiarioEfectivo(), getNumIdBeneficiario(),
					resultado, 3, 13).esEstadoExitoso()) {

				return resultado;
			}
		}

		// Beneficiary types 09 and 11 require an effective-beneficiary identification type. Other
		// types may leave it empty.
		if (("09".equals(getTipoBeneficiario()) || "11".equals(getTipoBeneficiario()))
				&& StringUtil.isNullOrEmpty(getTipoIdBeneficiarioEfectivo())) {
			return resultado
					.fallarValidacion("Debe ingresar el tipo de identificación del beneficiario efectivo.");
		}

		// Once an effective-beneficiary type is given, its number becomes mandatory.
		if (!StringUtil.isNullOrEmpty(getTipoIdBeneficiarioEfectivo())
				&& StringUtil.isNullOrEmpty(getNumIdBeneficiario())) {
			return resultado
					.fallarValidacion("Debe ingresar el número de identificación del beneficiario efectivo.");
		}

		if (!StringUtil.isNullOrEmpty(getNumIdBeneficiario())
				&& !ValidacionIdentificacion.validarTodaIdentificacion(
						getTipoIdBeneficiarioEfectivo(),
						getNumIdBeneficiario(), resultado, 3, 13).esEstadoExitoso()) {

			return resultado;
		}

		return resultado.pasarValidacion();
	}

	/**
	 * Returns the given result unchanged and adds no checks of its own.
	 */
	protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado) {
		return resultado;
	}

	@Override
	public CabeceraModulos crearCopiaEdicion() {
		CabeceraModulos copia = new CabeceraModulos();
		copia.setSecuencial(getSecuencial());
		copia.setTipoIdentificacion(tipoIdentificacion);
		copia.setDescTipoIdentificacion(descTipoIdentificacion);
		copia.setNumIdentificacion(numIdentificacion);
		copia.setTipoBeneficiario(tipoBeneficiario);
		copia.setDesTipoBeneficiario(desTipoBeneficiario);
		copia.setPaisResidencia(paisResidencia);
		copia.setDescripcionPaisResidencia(desPaisResi);
		copia.setRegimenFiscal(regimenFiscal);
		copia.setDescripcionRegFiscal(descripcionRegFiscal);
		copia.setTipoIdBeneficiarioEfectivo(tipoIdBeneficiarioEfectivo);
		copia.setDesTipoIdBeneficiarioEfectivo(desTipoIdBeneficiarioEfectivo);
		copia.setNumIdBeneficiario(numIdBeneficiario);
		copia.setPropietario((DividendoMaster) propietario);
		return copia;
	}

	@Override
	public void actualizarInformacion(CabeceraModulos copiaEdicion) {
		setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
		setDescTipoIdentificacion(copiaEdicion.getDescTipoIdentificacion());
		setNumIdentificacion(copiaEdicion.getNumIdentificacion());
		setTipoBeneficiario(copiaEdicion.getTipoBeneficiario());
		setDesTipoBeneficiario(copiaEdicion.getDesTipoBeneficiario());
		setPaisResidencia(copiaEdicion.getPaisResidencia());
		setDescripcionPaisResidencia(copiaEdicion
				.getDescripcionPaisResidencia());
		setRegimenFiscal(copiaEdicion.getRegimenFiscal());
		setDescripcionRegFiscal(copiaEdicion.getDescripcionRegFiscal());
		setTipoIdBeneficiarioEfectivo(copiaEdicion
				.getTipoIdBeneficiarioEfectivo());
		setDesTipoIdBeneficiarioEfectivo(copiaEdicion
				.getDesTipoIdBeneficiarioEfectivo());
		setNumIdBeneficiario(copiaEdicion.getNumIdBeneficiario());
	}

	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	/**
	 * Each code setter keeps the same order: capture the old value, assign the new one, then fire
	 * the event with both values.
	 */
	public void setTipoIdentificacion(String tipoIdentificacion) {
		String oldValue = this.tipoIdentificacion;
		this.tipoIdentificacion = tipoIdentificacion;
		this.firePropertyChange(C_TIPO_IDENTIFICACION, oldValue,
				this.tipoIdentificacion);
	}

	public String getDescTipoIdentificacion() {
		return descTipoIdentificacion;
	}

	/**
	 * Description setters fire no event, so listeners see only changes to codes.
	 */
	public void setDescTipoIdentificacion(String descTipoIdentificacion) {
		this.descTipoIdentificacion = descTipoIdentificacion;
	}

	public String getNumIdentificacion() {
		return numIdentificacion;
	}

	public void setNumIdentificacion(String numIdentificacion) {
		String oldValue = this.numIdentificacion;
		this.numIdentificacion = numIdentificacion;
		this.firePropertyChange(C_NUM_IDENTIFICACION, oldValue,
				numIdentificacion);
	}

	public String getTipoBeneficiario() {
		return tipoBeneficiario;
	}

	public void setTipoBeneficiario(String tipoBeneficiario) {
		String oldValue = this.tipoBeneficiario;
		this.tipoBeneficiario = tipoBeneficiario;
		this.firePropertyChange(C_TIPO_BENEFICIARIO, oldValue,
				this.tipoBeneficiario);
	}

	public String getDesTipoBeneficiario() {
		return desTipoBeneficiario;
	}

	public void setDesTipoBeneficiario(String desTipoBeneficiario) {
		this.desTipoBeneficiario = desTipoBeneficiario;
	}

	public String getPaisResidencia() {
		return paisResidencia;
	}

	/**
	 * A non-empty country code is stored in upper case, and null or empty is kept as given.
	 * Example: "ec" is stored as "EC", and "EC" is the new value sent with the event.
	 */
	public void setPaisResidencia(String paisResid) {
		String oldValue = paisResidencia;
		paisResidencia = StringUtil.isNullOrEmpty(paisResid) ? paisResid
				: paisResid.toUpperCase();
		this.firePropertyChange(C_PAIS_RESIDENCIA, oldValue, paisResidencia);
	}

	public String getDescripcionPaisResidencia() {
		return desPaisResi;
	}

	public void setDescripcionPaisResidencia(String desPaisResid) {
		desPaisResi = desPaisResid;
	}

	public String getRegimenFiscal() {
		return regimenFiscal;
	}

	public void setRegimenFiscal(String regimenFiscal) {
		String oldValue = this.regimenFiscal;
		this.regimenFiscal = regimenFiscal;
		this.firePropertyChange(C_REGIMEN_FISCAL, oldValue, this.regimenFiscal);
	}

	public String getDescripcionRegFiscal() {
		return descripcionRegFiscal;
	}

	public void setDescripcionRegFiscal(String descripcionRegFiscal) {
		this.descripcionRegFiscal = descripcionRegFiscal;
	}

	public String getDesClaseInteg() {
		return desClaseInteg;
	}

	public void setDesClaseInteg(String desClaseInteg) {
		this.desClaseInteg = desClaseInteg;
	}

	public String getClaseIntegrante() {
		return claseIntegrante;
	}

	/**
	 * Uses the same upper-casing rule as the country setter.
	 */
	public void setClaseIntegrante(String claseInteg) {
		String oldValue = claseIntegrante;
		claseIntegrante = StringUtil.isNullOrEmpty(claseInteg) ? claseInteg
				: claseInteg.toUpperCase();
		this.firePropertyChange(C_CLASE_INTEG, oldValue, claseIntegrante);
	}

	/**
	 * Reads the same desClaseInteg field as getDesClaseInteg, so both accessor pairs share one
	 * value.
	 */
	public String getDescripcionClaseIntegrante() {
		return desClaseInteg;
	}

	public void setDescripcionClaseIntegrante(String desClaseInteg) {
		this.desClaseInteg = desClaseInteg;
	}

	public String getTipoIdBeneficiarioEfectivo() {
		return tipoIdBeneficiarioEfectivo;
	}

	public void setTipoIdBeneficiarioEfectivo(String tipoIdBeneficiarioEfect) {
		String oldValue = tipoIdBeneficiarioEfectivo;
		tipoIdBeneficiarioEfectivo = tipoIdBeneficiarioEfect;
		this.firePropertyChange(C_ID_BENEFICIARIO_EFECTIVO, oldValue,
				tipoIdBeneficiarioEfectivo);
	}

	public String getDesTipoIdBeneficiarioEfectivo() {
		return desTipoIdBeneficiarioEfectivo;
	}

	public void setDesTipoIdBeneficiarioEfectivo(
			String desTipoIdBeneficiarioEfectivo) {
		this.desTipoIdBeneficiarioEfectivo = desTipoIdBeneficiarioEfectivo;
	}

	public String getNumIdBeneficiario() {
		return numIdBeneficiario;
	}

	public void setNumIdBeneficiario(String numIdBenef) {
		String oldValue = numIdBeneficiario;
		numIdBeneficiario = numIdBenef;
		this.firePropertyChange(C_ID_NUM_ID_BENEFICIARIO, oldValue,
				numIdBeneficiario);
	}

	@Override
	public Element exportar(Document documento, Element elemento) {
		Element detIntegrante = documento.createElement("prestAccionistas");
		Element emPrestamos = documento.createElement("secuencialDP");
		emPrestamos.setTextContent(this.getSecuencial());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("tipoIdentificacionDP");
		emPrestamos.setTextContent(this.getTipoIdentificacion());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("numeroIdentificacionDP");
		emPrestamos.setTextContent(this.getNumIdentificacion());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("tipoBeneficiarioDP");
		emPrestamos.setTextContent(this.getTipoBeneficiario());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("paisResidenciaDP");
		emPrestamos.setTextContent(this.getPaisResidencia());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("regimenFiscalPreferenteDP");
		emPrestamos.setTextContent(this.getRegimenFiscal());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("tipoIdentificacionBeneficiarioEfectivoDP");
		emPrestamos.setTextContent(this.getTipoIdBeneficiarioEfectivo());
		detIntegrante.appendChild(emPrestamos);

		emPrestamos = documento.createElement("numeroIdentificacionBeneficiarioEfectivoDP");
		emPrestamos.setTextContent(this.getNumIdBeneficiario());
		detIntegrante.appendChild(emPrestamos);

		return detIntegrante;
	}

	/**
	 * @param elemento
	 * @return objeto importado
	 */
	@SuppressWarnings("unused")
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {

		// The catalog model is initialized before the description lookups below use it.
		ModeloValoresPrestamos modeloValores = new ModeloValoresPrestamos();
		modeloValores.inicializar();
		NodeList valorList;
		Element eValor;

		valorList = elemento.getElementsByTagName("prestAccionistas");
		eValor = (Element) valorList.item(0);
		// getElementsByTagName searches every descendant and only the first match is used. If a
		// tag is missing, item(0) returns null and the getTextContent call that follows throws
		// NullPointerException.
		valorList = elemento.getElementsByTagName("secuencialDP");
		eValor = (Element) valorList.item(0);
		this.setSecuencial(eValor.getTextContent().trim());
		valorList = elemento.getElementsByTagName("tipoIdentificacionDP");
		eValor = (Element) valorList.item(0);
		// The field is assigned directly rather than through its setter, so no change event fires.
		// Its description comes from the TIPOREPREICE catalog.
		this.tipoIdentificacion = eValor.getTextContent().trim();
		this.descTipoIdentificacion = modeloValores.obtenerValoresCatalogo(
				"TIPOREPREICE", tipoIdentificacion);
		valorList = elemento.getElementsByTagName("numeroIdentificacionDP");
		eValor = (Element) valorList.item(0);
		// Unlike most fields here, the number goes through its setter, so a change event fires
		// during import.
		this.setNumIdentificacion(eValor.getTextContent().trim());
		valorList = elemento.getElementsByTagName("tipoBeneficiarioDP");
		eValor = (Element) valorList.item(0);
		this.tipoBeneficiario = eValor.getTextContent().trim();
		this.desTipoBeneficiario = modeloValores.obtenerValoresCatalogo(
				"TIPOVENTA", tipoBeneficiario);
		valorList = elemento.getElementsByTagName("paisResidenciaDP");
		eValor = (Element) valorList.item(0);
		// A direct assignment skips the setter's upper-casing, so the imported country code keeps
		// its file casing, and its description field keeps whatever it held before.
		this.paisResidencia = eValor.getTextContent().trim();
		valorList = elemento.getElementsByTagName("regimenFiscalPreferenteDP");
		eValor = (Element) valorList.item(0);
		this.regimenFiscal = eValor.getTextContent().trim();
		this.descripcionRegFiscal = modeloValores.obtenerValoresCatalogo(
				"ACTIVIMPORTA", regimenFiscal);
		valorList = elemento.getElementsByTagName("tipoIdentificacionBeneficiarioEfectivoDP");
		eValor = (Element) valorList.item(0);
		// An empty exported element comes back as "" rather than null. Example: a null
		// effective-beneficiary type is exported empty and re-imported as "", which then passes
		// the non-null test in validarObjeto2.
		this.tipoIdBeneficiarioEfectivo = eValor.getTextContent().trim();
		valorList = elemento.getElementsByTagName("numeroIdentificacionBeneficiarioEfectivoDP");
		eValor = (Element) valorList.item(0);
		this.numIdBeneficiario = eValor.getTextContent().trim();
		// The object fills itself in place and returns itself, not a new instance.
		return this;
	}

	/**
	 * @return the secuencial
	 */
	public String getSecuencial() {
		return secuencial;
	}

	/**
	 * @param secuencial
	 *            the secuencial to set
	 */
	public void setSecuencial(String secuencial) {
		// This setter fires no change event, unlike the code setters.
		this.secuencial = secuencial;
	}

}
