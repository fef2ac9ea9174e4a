/*
 * Holds the period and informant data: year, month, informant type, identification type and
 * number, and name, each code with a display description. validarObjeto checks these in order and
 * stops at the first failing rule. crearCopiaEdicion and actualizarInformacion move the same ten
 * fields between an editing copy and this instance. Code setters announce changes under the C_
 * names, while description setters change their field silently.
 */
package ec.gob.sri.dimm.adi.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.util.Mensajes;
import ec.gob.sri.dimm.adi.modelo.util.Regex;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.util.regex.Pattern;

/**
 * Datos de la declaración del anexo: período informado y datos del informante. Los llena el
 * asistente de nuevo anexo (InfBasicaNuevoAxeAdi) y los guarda el DividendoMaster, cuya cabecera
 * XML sale de ellos. Las descripciones acompañan a cada código para mostrarlo en pantalla.
 */
public class DatosDeclaracionAdi extends ObjetoModeloSucesorValidable<ObjetoModelo> implements
		InformacionEditable<DatosDeclaracionAdi> {

	private static final long serialVersionUID = 6093115489327546710L;

	/**
	 * Nombres de las propiedades avisadas a los listeners; las pantallas enlazan idRazonSocial y
	 * razonSocial por nombre.
	 */
	public static final String C_ANIO = "anio";
	public static final String C_MES = "mes";
	public static final String C_TIPO_INFORMANTE = "tipoDeInformante";
	public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
	public static final String C_ID_RAZON_SOCIAL = "idRazonSocial";
	public static final String C_RAZON_SOCIAL = "razonSocial";

	private String anio;
	/**
	 * Each code below is followed by its display description; descriptions are copied with the
	 * codes but never validated, and their setters notify no listener.
	 */
	private String descripcionAnio;
	private String mes;
	private String descripcionMes;
	private String tipoDeInformante;
	private String descripcionInfor;
	private String tipoIdentificacion;
	private String descripcionTipoIdentificacion;
	/** Número de identificación del informante. */
	private String idRazonSocial;
	private String razonSocial;

	/**
	 * Las reglas se revisan en orden y se detienen en la primera que falla, así el asistente
	 * muestra un mensaje a la vez.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();
		// Only the year is required for the period; mes is not checked in this method.
		if (StringUtil.isNullOrEmpty(anio)) {
			return resultado.fallarValidacion(Mensajes.NOT_NULL_PERIODO);
		}
		if (StringUtil.isNullOrEmpty(tipoDeInformante)) {
			// GEN_SELECCIONAR is a template that String.format fills with the field label, unlike
			// the fixed messages of the other rules.
			return resultado.fallarValidacion(String.format(Mensajes.GEN_SELECCIONAR, "Tipo de Informante"));
		}
		if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
			return resultado.fallarValidacion(Mensajes.NOT_NULL_TIPO_IDENTIFICACION);
		}
		if (StringUtil.isNullOrEmpty(idRazonSocial)) {
			return resultado.fallarValidacion(Mensajes.NOT_NULL_IDENTIFICACION);
		}
		// Runs only once type and number are known to be non-empty. On failure the validator has
		// already placed its message in resultado, so that same object is returned unchanged.
		if (!ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, idRazonSocial, resultado, 3, 13)
				.esEstadoExitoso()) {
			return resultado;
		}
		if (StringUtil.isNullOrEmpty(razonSocial)) {
			return resultado.fallarValidacion(Mensajes.NOT_NULL_RAZON_SOCIAL);
		}
		// Pattern.matches requires the whole name to match the expression, so a single disallowed
		// character anywhere fails the rule, not only at the start.
		if (!Pattern.matches(Regex.REGEX_RAZON_SOCIAL, razonSocial)) {
			return resultado.fallarValidacion(Mensajes.MSG_RAZON_SOCIAL);
		}
		return resultado.pasarValidacion();
	}

	/**
	 * La copia no lleva el propietario.
	 */
	@Override
	public DatosDeclaracionAdi crearCopiaEdicion() {
		// Filling the new instance through actualizarInformacion keeps one list of copied fields,
		// so a field added there is copied in both directions.
		DatosDeclaracionAdi copia = new DatosDeclaracionAdi();
		copia.actualizarInformacion(this);
		return copia;
	}

	@Override
	public void actualizarInformacion(DatosDeclaracionAdi copiaEdicion) {
		// Each code setter fires its event before the matching description is copied, so a
		// listener reacting to tipoIdentificacion still reads the previous
		// descripcionTipoIdentificacion. The owner of this instance is left as it is.
		setAnio(copiaEdicion.getAnio());
		setDescripcionAnio(copiaEdicion.getDescripcionAnio());
		setMes(copiaEdicion.getMes());
		setDescripcionMes(copiaEdicion.getDescripcionMes());
		setTipoDeInformante(copiaEdicion.getTipoDeInformante());
		setDescripcionInfor(copiaEdicion.getDescripcionInfor());
		setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
		setDescripcionTipoIdentificacion(copiaEdicion.getDescripcionTipoIdentificacion());
		setIdRazonSocial(copiaEdicion.getIdRazonSocial());
		setRazonSocial(copiaEdicion.getRazonSocial());
	}

	public String getAnio() {
		return anio;
	}

	public void setAnio(String anio) {
		// The previous value is kept so the event carries both the old and the new value; the
		// description setters skip this and notify no one.
		String oldValue = this.anio;
		this.anio = anio;
		firePropertyChange(C_ANIO, oldValue, this.anio);
	}

	public String getDescripcionAnio() {
		return descripcionAnio;
	}

	public void setDescripcionAnio(String descripcionAnio) {
		this.descripcionAnio = descripcionAnio;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		String oldValue = this.mes;
		this.mes = mes;
		firePropertyChange(C_MES, oldValue, this.mes);
	}

	public String getDescripcionMes() {
		return descripcionMes;
	}

	public void setDescripcionMes(String descripcionMes) {
		this.descripcionMes = descripcionMes;
	}

	public String getTipoDeInformante() {
		return tipoDeInformante;
	}

	public void setTipoDeInformante(String tipoDeInformante) {
		String oldValue = this.tipoDeInformante;
		this.tipoDeInformante = tipoDeInformante;
		firePropertyChange(C_TIPO_INFORMANTE, oldValue, this.tipoDeInformante);
	}

	public String getDescripcionInfor() {
		return descripcionInfor;
	}

	public void setDescripcionInfor(String descripcionInfor) {
		this.descripcionInfor = descripcionInfor;
	}

	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	public void setTipoIdentificacion(String tipoIdentificacion) {
		String oldValue = this.tipoIdentificacion;
		this.tipoIdentificacion = tipoIdentificacion;
		firePropertyChange(C_TIPO_IDENTIFICACION, oldValue, this.tipoIdentificacion);
	}

	public String getDescripcionTipoIdentificacion() {
		return descripcionTipoIdentificacion;
	}

	public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
		this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
	}

	public String getIdRazonSocial() {
		return idRazonSocial;
	}

	public void setIdRazonSocial(String idRazonSocial) {
		String oldValue = this.idRazonSocial;
		this.idRazonSocial = idRazonSocial;
		firePropertyChange(C_ID_RAZON_SOCIAL, oldValue, this.idRazonSocial);
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		String oldValue = this.razonSocial;
		this.razonSocial = razonSocial;
		firePropertyChange(C_RAZON_SOCIAL, oldValue, this.razonSocial);
	}
}
