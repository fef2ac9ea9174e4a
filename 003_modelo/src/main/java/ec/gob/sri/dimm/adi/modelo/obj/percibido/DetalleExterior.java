package ec.gob.sri.dimm.adi.modelo.obj.percibido;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.percibido.valores.ModeloValoresPercibido;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.Etiquetas;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Mensajes;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.adi.modelo.util.UtilXml;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Detalle de un dividendo percibido del exterior, dentro de su DividendoExterior. Se exporta como
 * "datosDivExterior" y importar lee las mismas etiquetas.
 */
public class DetalleExterior extends ObjetoModeloSucesorValidableAnotado<DividendoExterior> implements
		InformacionEditable<DetalleExterior>, Exportable, Importable {

	private static final long serialVersionUID = 5518274402215361098L;

	/**
	 * Nombres de las propiedades avisadas a los listeners; son los que enlazan el diálogo y la
	 * tabla.
	 */
	public static final String C_RELACION_SOC_ECU = "relacionSocEcu";
	public static final String C_IDENT_SOC_ECU = "identSocEcu";
	public static final String C_PART_PERS_SOC_RESI = "partPersSocResi";
	public static final String C_PART_PER_NAT = "partPerNat";
	public static final String C_VALOR_PERCIBIDO = "valorPercibido";
	public static final String C_TARIFA_RETENCION = "tarifaDeRetencin";
	public static final String C_MONTO_RETENIDO = "montoRetenido";
	public static final String C_APLICA_CONVENIO = "aplicaConvenio";

	/** ¿La sociedad que distribuye es parte relacionada de sociedades ecuatorianas? 01 SI, 02 NO. */
	private String relacionSocEcu;
	private String desRelSocEcu;
	/** RUC de la sociedad ecuatoriana relacionada. */
	private String identSocEcu;
	@Pattern(regexp = "^[0-9]{1,3}+(\\.[0-9]{1,6})?$", message = Mensajes.VALOR + Mensajes.MSG_PORCENT_PARTICI_SOCIEDAD
			+ Mensajes.DIGITOS_3_6)
	private String partPersSocResi;
	@Pattern(regexp = "^[0-9]{1,3}+(\\.[0-9]{1,6})?$", message = Mensajes.VALOR + Mensajes.MSG_PORCENT_PARTICI
			+ Mensajes.DIGITOS_3_6)
	private String partPerNat;
	@Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = Mensajes.VALOR + "Valor del dividendo distribuido"
			+ Mensajes.DIGITOS_10)
	private String valorPercibido;
	@Pattern(regexp = "^[0-9]{1,3}+(\\.[0-9]{2})?$", message = Mensajes.VALOR + Mensajes.MSG_VALOR_R_ACCIONISTA
			+ Mensajes.DIGITOS_3_2)
	private String tarifaDeRetencin;
	@Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = Mensajes.VALOR
			+ "Monto del impuesto retenido en el exterior" + Mensajes.DIGITOS_10)
	private String montoRetenido;
	/** ¿Se aplicó convenio para evitar la doble imposición? 01 SI, 02 NO. */
	private String aplicaConvenio;
	private String desAplicaConvenio;
	/**
	 * Lo activa el diálogo mientras se escribe el valor del dividendo: un valor en cero se avisa
	 * entonces como advertencia y no como error.
	 */
	private boolean validaAdvertencia;

	/**
	 * Los montos empiezan en "0.00", como en DividendoExterior.
	 */
	public DetalleExterior() {
		valorPercibido = Constantes.CERO_CERO;
		tarifaDeRetencin = Constantes.CERO_CERO;
		montoRetenido = Constantes.CERO_CERO;
	}

	/**
	 * Las reglas siguen el orden del diálogo y se detienen en la primera que falla. Los formatos
	 * los revisan antes las anotaciones.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();
		if (ModeloValoresPercibido.SI.equals(relacionSocEcu)) {
			if (StringUtil.isNullOrEmpty(identSocEcu)) {
				return resultado.fallarValidacion("Debe ingresar el número de RUC de la sociedad ecuatoriana relacionada.");
			}
			if (!ValidacionIdentificacion.validarTodaIdentificacion(Constantes.RUC, identSocEcu, resultado, 13, 13)
					.esEstadoExitoso()) {
				return resultado;
			}
		}
		if (StringUtil.isNullOrEmpty(valorPercibido) || Util.getDouble(valorPercibido) <= 0) {
			String mensaje = "Debe ingresar el valor del dividendo que se le ha distribuido.";
			return validaAdvertencia ? resultado.pasarValidacionAdvertencia(mensaje) : resultado.fallarValidacion(mensaje);
		}
		if (StringUtil.isNullOrEmpty(aplicaConvenio)) {
			return resultado.fallarValidacion(
					"Debe indicar si se aplicó convenio para evitar doble imposición al distribuir los dividendos.");
		}
		return validarDetalleExterior(resultado);
	}

	/**
	 * Un detalle igual (mismo dividendo, tarifa y monto retenido) a otro ya registrado no se acepta,
	 * salvo que sea el que se está editando. Las listas las pone el diálogo en el contexto; sin
	 * ellas no se revisa.
	 */
	@SuppressWarnings("unchecked")
	private ResultadoValidacion validarDetalleExterior(ResultadoValidacion resultado) {
		DetalleExterior detalleActual = (DetalleExterior) getContextoValidacion()
				.obtener(InfoPantallas.DET_DIVIDENDO_EXT_ACTUAL.toString());
		List<DetalleExterior> detallesExistentes = (List<DetalleExterior>) getContextoValidacion()
				.obtener(InfoPantallas.DET_DIVIDENDO_EXT_EXISTENTE.toString());
		if (detallesExistentes != null && !equals(detalleActual) && detallesExistentes.contains(this)) {
			return resultado.fallarValidacion("El detalle del dividendo del exterior ya se encuentra registrado.");
		}
		return resultado.pasarValidacion();
	}

	/**
	 * La copia lleva el propietario; validaAdvertencia empieza en false.
	 */
	@Override
	public DetalleExterior crearCopiaEdicion() {
		DetalleExterior copia = new DetalleExterior();
		copia.actualizarInformacion(this);
		copia.setPropietario(propietario);
		return copia;
	}

	@Override
	public void actualizarInformacion(DetalleExterior copiaEdicion) {
		setRelacionSocEcu(copiaEdicion.getRelacionSocEcu());
		setDesRelSocEcu(copiaEdicion.getDesRelSocEcu());
		setIdentSocEcu(copiaEdicion.getIdentSocEcu());
		setPartPersSocResi(copiaEdicion.getPartPersSocResi());
		setPartPerNat(copiaEdicion.getPartPerNat());
		setValorPercibido(copiaEdicion.getValorPercibido());
		setTarifaDeRetencin(copiaEdicion.getTarifaDeRetencin());
		setMontoRetenido(copiaEdicion.getMontoRetenido());
		setAplicaConvenio(copiaEdicion.getAplicaConvenio());
		setDesAplicaConvenio(copiaEdicion.getDesAplicaConvenio());
	}

	/**
	 * Etiquetas en el orden de Etiquetas.BeneficiariosPercibidosExterior. Un campo nulo se escribe
	 * como elemento vacío; XmlCleanUp lo quita antes de guardar.
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		Element datos = documento.createElement(Etiquetas.BeneficiariosPercibidosExterior.I_DATOS_BENEFICIARIOS_PERCIBIDOS_EXTERIOR);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_NUM_ID_SOCIEDAD_EC_RELACIONADA, identSocEcu);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_TIENE_RELACION_SOCIEDAD_ECUATORIANA,
				relacionSocEcu);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_PORCENTAJE_PARTICIPACION_SOCIEDAD_EXTERIOR,
				partPersSocResi);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_PORCENTAJE_PARTICIPACION_PN_EXTERIOR,
				partPerNat);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_VALOR_DIVIDENDO_DISTRIBUIDO, valorPercibido);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_TARIFA_RETENCION_APLICADA, tarifaDeRetencin);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_MONTO_IMP_RETENIDO_EXTERIOR, montoRetenido);
		UtilXml.agregarDato(documento, datos, Etiquetas.BeneficiariosPercibidosExterior.I_DECLARADO_INGRESO_EXENTO_IMP_RENTA,
				aplicaConvenio);
		return datos;
	}

	/**
	 * Lee un elemento "datosDivExterior". Una etiqueta ausente deja el campo nulo; las
	 * descripciones de SI/NO salen de ModeloValoresPercibido.
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		ModeloValoresPercibido modeloValores = new ModeloValoresPercibido();
		modeloValores.cargarRelSocEcua();

		setIdentSocEcu(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_NUM_ID_SOCIEDAD_EC_RELACIONADA));
		setRelacionSocEcu(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_TIENE_RELACION_SOCIEDAD_ECUATORIANA));
		setDesRelSocEcu(UtilXml.nombre(modeloValores.obtenerRelSocEcua(relacionSocEcu)));
		setPartPersSocResi(UtilXml.leerDato(elemento,
				Etiquetas.BeneficiariosPercibidosExterior.I_PORCENTAJE_PARTICIPACION_SOCIEDAD_EXTERIOR));
		setPartPerNat(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_PORCENTAJE_PARTICIPACION_PN_EXTERIOR));
		setValorPercibido(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_VALOR_DIVIDENDO_DISTRIBUIDO));
		setTarifaDeRetencin(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_TARIFA_RETENCION_APLICADA));
		setMontoRetenido(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_MONTO_IMP_RETENIDO_EXTERIOR));
		setAplicaConvenio(UtilXml.leerDato(elemento, Etiquetas.BeneficiariosPercibidosExterior.I_DECLARADO_INGRESO_EXENTO_IMP_RENTA));
		setDesAplicaConvenio(UtilXml.nombre(modeloValores.obtenerRelSocEcua(aplicaConvenio)));
		return this;
	}

	/**
	 * La identidad del detalle son los tres valores que el diálogo guarda al editar: dividendo,
	 * tarifa y monto retenido.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((valorPercibido == null) ? 0 : valorPercibido.hashCode());
		result = prime * result + ((tarifaDeRetencin == null) ? 0 : tarifaDeRetencin.hashCode());
		result = prime * result + ((montoRetenido == null) ? 0 : montoRetenido.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DetalleExterior)) {
			return false;
		}
		DetalleExterior other = (DetalleExterior) obj;
		return Objects.equals(valorPercibido, other.valorPercibido) && Objects.equals(tarifaDeRetencin, other.tarifaDeRetencin)
				&& Objects.equals(montoRetenido, other.montoRetenido);
	}

	public String getRelacionSocEcu() {
		return relacionSocEcu;
	}

	public void setRelacionSocEcu(String relacionSocEcu) {
		String oldValue = this.relacionSocEcu;
		this.relacionSocEcu = relacionSocEcu;
		firePropertyChange(C_RELACION_SOC_ECU, oldValue, this.relacionSocEcu);
	}

	public String getDesRelSocEcu() {
		return desRelSocEcu;
	}

	public void setDesRelSocEcu(String desRelSocEcu) {
		this.desRelSocEcu = desRelSocEcu;
	}

	public String getIdentSocEcu() {
		return identSocEcu;
	}

	public void setIdentSocEcu(String identSocEcu) {
		String oldValue = this.identSocEcu;
		this.identSocEcu = identSocEcu;
		firePropertyChange(C_IDENT_SOC_ECU, oldValue, this.identSocEcu);
	}

	public String getPartPersSocResi() {
		return partPersSocResi;
	}

	public void setPartPersSocResi(String partPersSocResi) {
		String oldValue = this.partPersSocResi;
		this.partPersSocResi = partPersSocResi;
		firePropertyChange(C_PART_PERS_SOC_RESI, oldValue, this.partPersSocResi);
	}

	public String getPartPerNat() {
		return partPerNat;
	}

	public void setPartPerNat(String partPerNat) {
		String oldValue = this.partPerNat;
		this.partPerNat = partPerNat;
		firePropertyChange(C_PART_PER_NAT, oldValue, this.partPerNat);
	}

	public String getValorPercibido() {
		return valorPercibido;
	}

	/**
	 * Como en DividendoExterior, el campo guarda el valor formateado y el aviso lleva el valor
	 * recibido, para que el texto enlazado no cambie mientras se escribe.
	 */
	public void setValorPercibido(String valorPercibido) {
		String oldValue = this.valorPercibido;
		this.valorPercibido = valorPercibido == null ? null : Util.formatBigDecimal(valorPercibido);
		firePropertyChange(C_VALOR_PERCIBIDO, oldValue, valorPercibido);
	}

	public String getTarifaDeRetencin() {
		return tarifaDeRetencin;
	}

	public void setTarifaDeRetencin(String tarifaDeRetencin) {
		String oldValue = this.tarifaDeRetencin;
		this.tarifaDeRetencin = tarifaDeRetencin == null ? null : Util.formatBigDecimal(tarifaDeRetencin);
		firePropertyChange(C_TARIFA_RETENCION, oldValue, tarifaDeRetencin);
	}

	public String getMontoRetenido() {
		return montoRetenido;
	}

	public void setMontoRetenido(String montoRetenido) {
		String oldValue = this.montoRetenido;
		this.montoRetenido = montoRetenido == null ? null : Util.formatBigDecimal(montoRetenido);
		firePropertyChange(C_MONTO_RETENIDO, oldValue, montoRetenido);
	}

	public String getAplicaConvenio() {
		return aplicaConvenio;
	}

	public void setAplicaConvenio(String aplicaConvenio) {
		String oldValue = this.aplicaConvenio;
		this.aplicaConvenio = aplicaConvenio;
		firePropertyChange(C_APLICA_CONVENIO, oldValue, this.aplicaConvenio);
	}

	public String getDesAplicaConvenio() {
		return desAplicaConvenio;
	}

	public void setDesAplicaConvenio(String desAplicaConvenio) {
		this.desAplicaConvenio = desAplicaConvenio;
	}

	public boolean isValidaAdvertencia() {
		return validaAdvertencia;
	}

	public void setValidaAdvertencia(boolean validaAdvertencia) {
		this.validaAdvertencia = validaAdvertencia;
	}
}
