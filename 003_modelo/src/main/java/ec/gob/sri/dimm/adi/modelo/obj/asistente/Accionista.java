/*
 * Holds one shareholder of the informant: identification type and number, a person type used only
 * for foreign identification, and the participation percentage kept as text, each code paired with
 * a display description. Edits go through crearCopiaEdicion, which returns a detached copy, and
 * actualizarInformacion, which writes its data back. validarObjeto checks the fields in dialog
 * order. exportar and importar map the four codes to and from a participe element, and equals and
 * hashCode look only at identifying fields so repeated shareholders can be detected.
 */
package ec.gob.sri.dimm.adi.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.accionista.valores.ModeloValoresAccionista;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.Etiquetas;
import ec.gob.sri.dimm.adi.modelo.util.UtilXml;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Socio o accionista del informante con su porcentaje de participación. Se exporta como un
 * elemento "participe" del grupo "detParticipes".
 */
public class Accionista extends ObjetoModeloSucesorValidableAnotado<DividendoMaster> implements
		InformacionEditable<Accionista>, Exportable, Importable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 2861427193340758125L;

	/**
	 * Nombres de las propiedades avisadas a los listeners; las pantallas enlazan
	 * numeroIdRepresentante y porcentajePar por nombre.
	 */
	public static final String C_TIPO_REPRESEN = "tipoDeRepresen";
	public static final String C_NUMERO_ID_REPRESENTANTE = "numeroIdRepresentante";
	public static final String C_TIPO_PERSONA = "tipoPersona";
	public static final String C_PORCENTAJE_PAR = "porcentajePar";

	/** Tipo de identificación del accionista (R, C, E, P). */
	private String tipoDeRepresen;
	/**
	 * Display text for tipoDeRepresen, filled on import from ModeloValoresAccionista; it is never
	 * exported, validated or compared, and its setter notifies no listener.
	 */
	private String desTipoDeRepresen;
	private String numeroIdRepresentante;
	/** Tipo de persona, solo para la identificación tributaria del exterior (E). */
	private String tipoPersona;
	private String desTipoPersona;
	/**
	 * Hasta 3 enteros y hasta 10 decimales, como lo deja el diálogo: "25.0000000000".
	 */
	@Pattern(regexp = "^[0-9]{1,3}+(\\.[0-9]{1,10})?$", message = "El valor Porcentaje de participación "
			+ "debe comprender de 1 a 3 enteros, junto con 10 decimales")
	private String porcentajePar;
	/**
	 * Owning master model; crearCopiaEdicion gives the copy the same reference, and
	 * actualizarInformacion never writes it back.
	 */
	private DividendoMaster modelMater;

	/**
	 * Revisa los datos en el orden del diálogo y se detiene en el primer error.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();
		if (StringUtil.isNullOrEmpty(tipoDeRepresen)) {
			return resultado.fallarValidacion("Debe seleccionar el tipo de identificación.");
		}
		if (StringUtil.isNullOrEmpty(numeroIdRepresentante)) {
			return resultado.fallarValidacion("Debe ingresar el número de identificación.");
		}
		// Runs only once type and number are known to be non-empty. On failure the validator has
		// already placed its message in resultado, so that same object is returned unchanged.
		if (!ValidacionIdentificacion.validarTodaIdentificacion(tipoDeRepresen, numeroIdRepresentante, resultado,
				3, 13).esEstadoExitoso()) {
			return resultado;
		}
		// Person type is required only for foreign tax identification: a cédula with a null
		// tipoPersona passes this step, while the same null with IDENTIFICACION_EXT fails.
		if (Constantes.IDENTIFICACION_EXT.equals(tipoDeRepresen) && StringUtil.isNullOrEmpty(tipoPersona)) {
			return resultado.fallarValidacion(
					"Debe seleccionar el tipo de persona con identificación tributaria del exterior.");
		}
		// Only emptiness is checked here; the digit format comes from the @Pattern rule on the
		// field. Under that rule "25" and "25.5" match, but "1000" (four integer digits) and "25."
		// (a dot with no decimals) do not.
		if (StringUtil.isNullOrEmpty(porcentajePar)) {
			return resultado.fallarValidacion("Debe ingresar el porcentaje de participación.");
		}
		return resultado.pasarValidacion();
	}

	@Override
	public Accionista crearCopiaEdicion() {
		// The copy carries every field, and modelMater and propietario by reference, so changes
		// made to its fields leave the original untouched until actualizarInformacion is called.
		Accionista copia = new Accionista();
		copia.setTipoDeRepresen(tipoDeRepresen);
		copia.setDesTipoDeRepresen(desTipoDeRepresen);
		copia.setNumeroIdRepresentante(numeroIdRepresentante);
		copia.setTipoPersona(tipoPersona);
		copia.setDesTipoPersona(desTipoPersona);
		copia.setPorcentajePar(porcentajePar);
		copia.setModelMater(modelMater);
		copia.setPropietario(propietario);
		return copia;
	}

	@Override
	public void actualizarInformacion(Accionista copiaEdicion) {
		// Writes back the six data fields only. Each code setter fires its event before the
		// matching description is copied, so a listener reacting to tipoDeRepresen still reads the
		// previous desTipoDeRepresen.
		setTipoDeRepresen(copiaEdicion.getTipoDeRepresen());
		setDesTipoDeRepresen(copiaEdicion.getDesTipoDeRepresen());
		setNumeroIdRepresentante(copiaEdicion.getNumeroIdRepresentante());
		setTipoPersona(copiaEdicion.getTipoPersona());
		setDesTipoPersona(copiaEdicion.getDesTipoPersona());
		setPorcentajePar(copiaEdicion.getPorcentajePar());
	}

	/**
	 * Un campo nulo se escribe como elemento vacío; XmlCleanUp lo quita antes de guardar.
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		// The given elemento is not used; a new participe element is built and returned for the
		// caller to attach, holding the four codes in fixed order and no descriptions.
		Element participe = documento.createElement(Etiquetas.DatosParticipe.I_PARTICIPES);
		UtilXml.agregarDato(documento, participe, Etiquetas.DatosParticipe.I_TIPO_ID_PARTICIPE, tipoDeRepresen);
		UtilXml.agregarDato(documento, participe, Etiquetas.DatosParticipe.I_NUMERO_IDENTIFICACION_PARTICIPE,
				numeroIdRepresentante);
		UtilXml.agregarDato(documento, participe, Etiquetas.DatosParticipe.I_TIPO_PERS_ID_TRIBUTARIA_EXTERIOR, tipoPersona);
		UtilXml.agregarDato(documento, participe, Etiquetas.DatosParticipe.I_PORCENTAJE_PARTICIPACION, porcentajePar);
		return participe;
	}

	/**
	 * Lee un elemento "participe". Una etiqueta ausente deja el campo nulo; las descripciones se
	 * toman de las listas de ModeloValoresAccionista.
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		// A fresh value model is built on each import. inicializar already loads the
		// identification types, and the next call clears before reloading, so no entry repeats.
		// Person types are loaded for foreign identification whatever the imported type is.
		ModeloValoresAccionista modeloValores = new ModeloValoresAccionista();
		modeloValores.inicializar();
		modeloValores.cargarTiposIdRepresentante();
		modeloValores.cargaTipoPersona(Constantes.IDENTIFICACION_EXT);

		// The code is stored before its description is looked up because the lookup reads the
		// field; a missing or unknown code makes obtenerTipoRepresentante return null.
		setTipoDeRepresen(UtilXml.leerDato(elemento, Etiquetas.DatosParticipe.I_TIPO_ID_PARTICIPE));
		setDesTipoDeRepresen(UtilXml.nombre(modeloValores.obtenerTipoRepresentante(tipoDeRepresen)));
		setNumeroIdRepresentante(UtilXml.leerDato(elemento, Etiquetas.DatosParticipe.I_NUMERO_IDENTIFICACION_PARTICIPE));
		setTipoPersona(UtilXml.leerDato(elemento, Etiquetas.DatosParticipe.I_TIPO_PERS_ID_TRIBUTARIA_EXTERIOR));
		setDesTipoPersona(UtilXml.nombre(modeloValores.obtenerTipoPersona(tipoPersona)));
		setPorcentajePar(UtilXml.leerDato(elemento, Etiquetas.DatosParticipe.I_PORCENTAJE_PARTICIPACION));
		return this;
	}

	/**
	 * Dos accionistas son el mismo cuando coinciden el tipo y el número de identificación y el
	 * tipo de persona; el porcentaje y las descripciones no cuentan.
	 */
	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal shareholders hash alike: two entries with
		// the same type and number but 10 and 20 percent produce the same value.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tipoDeRepresen == null) ? 0 : tipoDeRepresen.hashCode());
		result = prime * result + ((numeroIdRepresentante == null) ? 0 : numeroIdRepresentante.hashCode());
		result = prime * result + ((tipoPersona == null) ? 0 : tipoPersona.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A null argument fails this instanceof test. Fields are compared through Objects.equals,
		// so two entries with all three fields null are equal.
		if (!(obj instanceof Accionista)) {
			return false;
		}
		Accionista other = (Accionista) obj;
		return Objects.equals(tipoDeRepresen, other.tipoDeRepresen)
				&& Objects.equals(numeroIdRepresentante, other.numeroIdRepresentante)
				&& Objects.equals(tipoPersona, other.tipoPersona);
	}

	public String getTipoDeRepresen() {
		return tipoDeRepresen;
	}

	public void setTipoDeRepresen(String tipoDeRepresen) {
		String oldValue = this.tipoDeRepresen;
		this.tipoDeRepresen = tipoDeRepresen;
		firePropertyChange(C_TIPO_REPRESEN, oldValue, this.tipoDeRepresen);
	}

	public String getDesTipoDeRepresen() {
		return desTipoDeRepresen;
	}

	public void setDesTipoDeRepresen(String desTipoDeRepresen) {
		this.desTipoDeRepresen = desTipoDeRepresen;
	}

	public String getNumeroIdRepresentante() {
		return numeroIdRepresentante;
	}

	public void setNumeroIdRepresentante(String numeroIdRepresentante) {
		String oldValue = this.numeroIdRepresentante;
		this.numeroIdRepresentante = numeroIdRepresentante;
		firePropertyChange(C_NUMERO_ID_REPRESENTANTE, oldValue, this.numeroIdRepresentante);
	}

	public String getTipoPersona() {
		return tipoPersona;
	}

	public void setTipoPersona(String tipoPersona) {
		String oldValue = this.tipoPersona;
		this.tipoPersona = tipoPersona;
		firePropertyChange(C_TIPO_PERSONA, oldValue, this.tipoPersona);
	}

	public String getDesTipoPersona() {
		return desTipoPersona;
	}

	public void setDesTipoPersona(String desTipoPersona) {
		this.desTipoPersona = desTipoPersona;
	}

	public String getPorcentajePar() {
		return porcentajePar;
	}

	public void setPorcentajePar(String porcentajePar) {
		String oldValue = this.porcentajePar;
		this.porcentajePar = porcentajePar;
		firePropertyChange(C_PORCENTAJE_PAR, oldValue, this.porcentajePar);
	}

	public void setModelMater(DividendoMaster modelMater) {
		this.modelMater = modelMater;
	}
}
