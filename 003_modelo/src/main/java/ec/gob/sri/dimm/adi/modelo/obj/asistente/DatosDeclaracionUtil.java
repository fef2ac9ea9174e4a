/*
 * Holds the eight profit amounts of a dividend declaration as decimal text, validates them as a
 * set, and moves them to and from an XML element. Each setter fires a property-change event named
 * by one of the C_ constants. The same constants name the XML child tags written by exportar and
 * read by importar. validar hands off to the soporteValidacion object, whose override runs three
 * stages in a fixed order (format, per-field limits, then the overall sum) and stops at the first
 * stage that fails. crearCopiaEdicion and actualizarInformacion copy the amounts out to an edit
 * copy and back through the setters.
 */
package ec.gob.sri.dimm.adi.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;

import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Datos de la utilidad para el modo de declaración.
 * 
 */
public class DatosDeclaracionUtil extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo> implements
        InformacionEditable<DatosDeclaracionUtil>,
        Exportable,
        Importable {

	private static final long serialVersionUID = -1202937495453440136L;
	/**
	 * Each constant is both the property name one setter passes to firePropertyChange and the tag
	 * of one child element in exportar and importar, so renaming a constant changes the event name
	 * and the XML format together.
	 */
	public static final String C_UTILIDAD_EJER_ANT_PERIODO_INFOR = "utilidadEjercicioInformado";
	private static final String C_UTILIDAD_DISTRIB_DISTINTA_REINV = "utilidadDistribuidaDistintaReinv";
	public static final String C_UTILIDAD_REINVERTIDA_CON_REDUCCION = "utilidadReinvertidaConDerechoReduccion";
	private static final String C_UTILIDAD_REINVERTIDA_SIN_REDUCCION = "utilidadReinvertidaSinDerechoReduccion";
	private static final String C_UTILIDADES_PAGADAS_ANTICIPADO = "utilidadPagadaAnticipado";
	private static final String C_UTILIDAD_NO_DISTRIB_EJER_INFOR = "utilidadNoDistribuidaEjerInfor";
	public static final String C_UTILIDAD_NO_DISTRIB_EJER_ANT_PERIODO = "utilidadNoDistribEjerAntPeriodoInfor";
	private static final String C_UTILIDAD_DISTRIB_EJER_ANTERIORES = "utilidadDistribEjerciciosAnteriores";
	
	/**
	 * The eight amounts are kept as text such as "1500.25". validarNuloYformato accepts up to 10
	 * integer digits with an optional two-digit fraction, and every numeric comparison reads null
	 * or empty text as 0.00.
	 */
	private String utilidadEjer;
	private String utiDistrDistinta;
	private String utiReinvertidaConDer;
	private String utiReinvertidaSinDer;
	private String utiPagadaAnticipada;
	private String utiNoDistriEjerAnt;
	private String utiNoDistrAnteInformado;
	private String utiDistrAnterior;
	/**
	 * modeloMaster, tipoId and estadoReinvertidaConDer are reached only through their accessors;
	 * exportar, importar, the validation stages and crearCopiaEdicion leave them out.
	 */
	private DividendoMaster modeloMaster;
	private String tipoId;
	/*Identifica si el la utilidad reinvertida tiene beneficio de reducción*/
	private boolean estadoReinvertidaConDer;
	
	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}

	public boolean isEstadoReinvertidaConDer() {
		return estadoReinvertidaConDer;
	}

	public void setEstadoReinvertidaConDer(boolean estadoReinvertidaConDer) {
		this.estadoReinvertidaConDer = estadoReinvertidaConDer;
	}

	public String getTipoId() {
		return tipoId;
	}

	public void setTipoId(String tipoId) {
		this.tipoId = tipoId;
	}

	/**
	 * Left empty; the amount defaults are set by the constructor instead.
	 */
	@Override
	public void inicializar() {
	}
	
	/**
	 * Every amount starts as "0.00", which passes the format and limit checks. A fresh object
	 * therefore reaches validarSumatoriaUtilidades with a total of 0 and gets the warning there
	 * rather than a failure.
	 */
	public DatosDeclaracionUtil(){
		utilidadEjer= "0.00";
		utiDistrAnterior= "0.00";
		utiNoDistrAnteInformado= "0.00";
		utiDistrDistinta= "0.00";
		utiPagadaAnticipada= "0.00";
		utiReinvertidaConDer= "0.00";
		utiReinvertidaSinDer= "0.00";
		utiNoDistriEjerAnt= "0.00";
		
	}
	
	
	
	/** Soporte de validación de información. */
	private final transient SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
		/**
		 * @see ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion#validarInformacion()
		 */
		@Override
		protected ResultadoValidacion validarInformacion() {

			// One result object is passed through all three stages and returned in every case. The
			// early returns keep the later stages, which parse the text as numbers, from running
			// on text that already failed the format check.
			ResultadoValidacion resultado = new ResultadoValidacion();
						if(!validarFormato(resultado).esEstadoExitoso()){
							return resultado;
						}
						if(!validarValores(resultado).esEstadoExitoso()){
							return resultado;
						}
						// Reached only when every amount has the right format and each limit in
						// validarValores holds.
						if(!validarSumatoriaUtilidades(resultado).esEstadoExitoso()){
							return resultado;
						}
			return resultado;
		}
	};
	
	/**
	 * 
	 * <b> Valida el formato y nulos. </b>
	 * <p>
	 * Validación de formato de campos de ingreso.
	 * </p>
	 *
	 * @return el resultado de la validación
	 */
	private ResultadoValidacion validarFormato(ResultadoValidacion resultado) {
		
		// Fields are checked in this order and only the first bad one is reported, named in the
		// message. "12.5" fails (one decimal) and "12345678901" fails (11 integer digits); null
		// and empty pass here and are read as 0.00 later.
		if (validarNuloYformato(getUtilidadEjer()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad del ejercicio informado"));
		 if (validarNuloYformato(getUtiDistrDistinta()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad distribuida del ejercicio informado  distinta de utilidad a ser reinvertida "));
		 if (validarNuloYformato(getUtiReinvertidaConDer()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad del ejercicio informado a ser reinvertida con derecho a  reducción de la tarifa de Impuesto a la Renta (en los términos del art. 37 LRTI"));
		 if (validarNuloYformato(getUtiReinvertidaSinDer()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad del ejercicio informado a ser reinvertida sin  derecho a reducción de la tarifa de Impuesto a la Renta (fuera de los términos del art. 37 LRTI)"));
		 if (validarNuloYformato(getUtiPagadaAnticipada()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad del ejercicio informado distribuida por anticipado"));
		 if (validarNuloYformato(getUtiNoDistriEjerAnt()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad no distribuida del ejercicio  informado"));
		 if (validarNuloYformato(getUtiNoDistrAnteInformado()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad generada en ejercicios anteriores que al inicio del período informado se hubiere encontrado pendiente de distribución"));
		 if (validarNuloYformato(getUtiDistrAnterior()))
			 return resultado.fallarValidacion(String.format(
						" La utilidad %s no corresponde a un número de máximo 10 enteros y 2 decimales. ", 						"Utilidad distribuida en el período informado correspondiente a ejercicios anteriores "));
		 return resultado;
	}

	/**
	 * The first broken rule is reported. Each of the three distributed or reinvested parts may not
	 * exceed the profit of the year, and the not-distributed part must equal that profit minus
	 * those three. The earlier-year distribution may not exceed the earlier pending balance.
	 * utiPagadaAnticipada takes part in none of these rules.
	 */
	protected ResultadoValidacion validarValores(ResultadoValidacion resultado) {
		
		// With a profit of 1000.00, a distributed part of 1000.01 compares as 1 and fails, while
		// exactly 1000.00 compares as 0 and passes.
		if (comparaValores(getUtiDistrDistinta(), getUtilidadEjer())>0)
			 return resultado.fallarValidacion(
						"La Utilidad distribuida del ejercicio informado  distinta de utilidad a ser reinvertida  sólo puede ser menor o igual al valor: Utilidad del ejercicio informado");
		 if (comparaValores(getUtiReinvertidaConDer(), getUtilidadEjer())>0)
			 return resultado.fallarValidacion(
						"La Utilidad del ejercicio informado a ser reinvertida con derecho a reducción de la tarifa de Impuesto a la Renta"
								+ "  sólo puede ser menor o igual al valor: "+ 
								"Utilidad del ejercicio informado");
		 if (comparaValores(getUtiReinvertidaSinDer(), getUtilidadEjer())>0)
			 return resultado.fallarValidacion(
						"La Utilidad del ejercicio informado a ser reinvertida sin derecho a reducción de la tarifa de Impuesto a la Renta "
								+ " sólo puede ser menor o igual al valor: "+ 
								"Utilidad del ejercicio informado");
		 // validaUtilidadNoDisPInf returns true on a mismatch, so true here means failure.
		 if (validaUtilidadNoDisPInf())
			 return resultado.fallarValidacion(
						"La Utilidad no distribuida del ejercicio  informado debe ser igual al valor que resulte de restar del valor reportado en el "
								+ " campo \"Utilidad del ejercicio informado\" "
								+ " los valores reportados en los campos \"Utilidad distribuida del ejercicio informado distinta de utilidad a ser reinvertida\", \""
								+ "Utilidad del ejercicio informado a ser reinvertida con derecho a reducción de la tarifa de Impuesto a la Renta (en los términos del art. 37 LRTI)\" y \" "
								+ "Utilidad del ejercicio informado a ser reinvertida sin derecho a reducción de la tarifa de Impuesto a la Renta (fuera de los términos del art. 37 LRTI)");
		 // Example: 500.00 distributed against 400.00 pending compares as 1 and fails; equal
		 // values pass.
		 if (comparaValores(utiDistrAnterior, utiNoDistrAnteInformado)>0)
				 return resultado.fallarValidacion(" Utilidad distribuida en el período informado correspondiente a ejercicios anteriores no puede ser mayor al valor "
								 +" registrado en el campo \"Utilidad generada en ejercicios anteriores que al inicio del período informado se hubiere encontrado pendiente de distribución"	);
		return resultado;
	}
	
	/**
	 * 
	 * <b> Valida la utilidad no distribuida del ejercicio informado con todos los campos correspondientes. </b>
	 *
	 * @return true si la utilidad no distribuida no coincide con el valor calculado
	 */
	private boolean validaUtilidadNoDisPInf() {
		 //la utilidad no distribuida debe ser igual a la utilidad menos la sumatoria del resto de utilidades
		String minuendo = getMonedaFormat(utilidadEjer);
		String sustr1 = getMonedaFormat(utiDistrDistinta);
		String sustr2 = getMonedaFormat(utiReinvertidaConDer);
		String sustr3 = getMonedaFormat(utiReinvertidaSinDer);
		// Example: a profit of 1000.00 minus (200.00 + 300.00 + 100.00) gives 400.00, so the
		// no-distributed field must then hold 400.00. Null and empty text are read as "0.00".
		double resta = Util.getDouble(minuendo) - (Util.getDouble(sustr1) +  Util.getDouble(sustr2) + Util.getDouble(sustr3));
		// The difference is a double, so it can carry binary error: 0.30 - (0.10 + 0.20) is about
		// -5.6E-17, not 0. It goes through Util.formatBigDecimal before the comparison below, so
		// the check depends on how that helper rounds.
		String formatoResta = Util.formatBigDecimal(Double.toString(resta));
		
		// A non-zero compareTo result means the entered not-distributed amount differs from the
		// computed one, and the method then returns true.
		return Util.getDouble(getMonedaFormat(utiNoDistriEjerAnt)).compareTo(Util.getDouble(formatoResta))!=0;
	}
	
	/**
	 * @param valor
	 * @return el valor de la cadena   o  0.00
	 */
	private String getMonedaFormat(String valor) {
		// Null and empty text are replaced, as in comparaValores and getUtilidadDouble.
		return StringUtil.isNullOrEmpty(valor) ? "0.00": valor;
	}
	/**
	 * 
	 * Compara numéricamente dos valores; un valor nulo o vacío cuenta como 0.00.
	 * 
	 * @param valor1
	 * @param valor2
	 * @return el resultado de la comparación
	 */
	private int comparaValores(String valor1, String valor2) {
		// Double.parseDouble throws NumberFormatException on text that is not a number, so this
		// method relies on validarFormato having passed first. "10.5" and "10.50" compare as
		// equal.
		String utlidad1 = StringUtil.isNullOrEmpty(valor1) ? "0.00": valor1;
		String utlidad2 = StringUtil.isNullOrEmpty(valor2) ? "0.00": valor2;
		Double dvalor1 = Double.parseDouble(utlidad1);
		Double dvalor2 = Double.parseDouble(utlidad2);
		
		return dvalor1.compareTo(dvalor2);
	}
	
	/**
	 * 
	 * <b> Valida el Nulo y formato de cada campo. </b>
	 *
	 * @return true si el valor no está vacío y no tiene el formato esperado
	 */
	private boolean validarNuloYformato(String valor) {
		// {1,10}+ is a possessive quantifier for one to ten digits, and the optional group needs a
		// dot followed by exactly two digits. Signs, commas, spaces and a bare trailing dot all
		// fail, so "-5", "1,000" and "7." return true.
		if(!StringUtil.isNullOrEmpty(valor) && !Pattern.matches("^[0-9]{1,10}+(\\.[0-9]{2})?$",valor)) 
				return true;
		 
		// Null, empty and well-formed text all return false, so this method alone never rejects a
		// missing value.
		return false;
	}
	

	/**
	 * @return the utilidadEjer
	 */
	public String getUtilidadEjer() {
		return utilidadEjer;
	}

	/**
	 * @param utilidadEj the utilidadEjer to set
	 */
	public void setUtilidadEjer(String utilidadEj) {
		// Each setter stores the new value before firing the change event, so a listener that
		// reads back through the getter already sees the new value.
		String oldValue = this.utilidadEjer;
		this.utilidadEjer = utilidadEj;
		firePropertyChange(C_UTILIDAD_EJER_ANT_PERIODO_INFOR, oldValue, this.utilidadEjer);
	}


	/**
	 * @return the utiDistrDistinta
	 */
	public String getUtiDistrDistinta() {
		return utiDistrDistinta;
	}

	/**
	 * @param utiNoDistrAnter the utiDistrDistinta to set
	 */
	public void setUtiDistrDistinta(String utiNoDistrAnter) {
		String oldValue = this.utiDistrDistinta;
		this.utiDistrDistinta = utiNoDistrAnter;
		firePropertyChange(C_UTILIDAD_DISTRIB_DISTINTA_REINV, oldValue, this.utiDistrDistinta);
	}

	/**
	 * @return the utiNoDistrAnteInformado
	 */
	public String getUtiNoDistrAnteInformado() {
		return utiNoDistrAnteInformado;
	}

	/**
	 * @param utiNoDistrAnteInfor the utiNoDistrAnteInformado to set
	 */
	public void setUtiNoDistrAnteInformado(String utiNoDistrAnteInfor) {
		String oldValue = this.utiNoDistrAnteInformado;
		this.utiNoDistrAnteInformado = utiNoDistrAnteInfor;
		// This amount is the balance from earlier years still pending at the start of the period,
		// as the message in validarValores describes it. Its event and tag name is
		// C_UTILIDAD_NO_DISTRIB_EJER_ANT_PERIODO.
		firePropertyChange(C_UTILIDAD_NO_DISTRIB_EJER_ANT_PERIODO, oldValue, this.utiNoDistrAnteInformado);
	}

	/**
	 * @return the utiPagadaAnticipada
	 */
	public String getUtiPagadaAnticipada() {
		return utiPagadaAnticipada;
	}

	/**
	 * @param utiPagadaAntici the utiPagadaAnticipada to set
	 */
	public void setUtiPagadaAnticipada(String utiPagadaAntici) {
		String oldValue = this.utiPagadaAnticipada;
		this.utiPagadaAnticipada = utiPagadaAntici;
		firePropertyChange(C_UTILIDADES_PAGADAS_ANTICIPADO, oldValue, this.utiPagadaAnticipada);
	}

	/**
	 * @return the utiReinvertidaConDer
	 */
	public String getUtiReinvertidaConDer() {
		return utiReinvertidaConDer;
	}

	/**
	 * @param utiReinvertidaConDer the utiReinvertidaConDer to set
	 */
	public void setUtiReinvertidaConDer(String utiReinvertidaConDer) {
		String oldValue = this.utiReinvertidaConDer;
		this.utiReinvertidaConDer = utiReinvertidaConDer;
		firePropertyChange(C_UTILIDAD_REINVERTIDA_CON_REDUCCION, oldValue, this.utiReinvertidaConDer);
	}

	/**
	 * @return the utiReinvertidaSinDer
	 */
	public String getUtiReinvertidaSinDer() {
		return utiReinvertidaSinDer;
	}

	/**
	 * @param utiReinvertidaSinDer the utiReinvertidaSinDer to set
	 */
	public void setUtiReinvertidaSinDer(String utiReinvertidaSinDer) {
		String oldValue = this.utiReinvertidaSinDer;
		this.utiReinvertidaSinDer = utiReinvertidaSinDer;
		firePropertyChange(C_UTILIDAD_REINVERTIDA_SIN_REDUCCION, oldValue, this.utiReinvertidaSinDer);
	}

	/**
	 * @return the utiDistrAnterior
	 */
	public String getUtiDistrAnterior() {
		return utiDistrAnterior;
	}

	/**
	 * @param utiDistrAnterior the utiDistrAnterior to set
	 */
	public void setUtiDistrAnterior(String utiDistrAnterior) {
		String oldValue = this.utiDistrAnterior;
		this.utiDistrAnterior = utiDistrAnterior;
		firePropertyChange(C_UTILIDAD_DISTRIB_EJER_ANTERIORES, oldValue, this.utiDistrAnterior);
	}

	/**
	 * @return the utiNoDistriEjerAnt
	 */
	public String getUtiNoDistriEjerAnt() {
		return utiNoDistriEjerAnt;
	}

	/**
	 * @param totalUtilidad the utiNoDistriEjerAnt to set
	 */
	public void setUtiNoDistriEjerAnt(String totalUtilidad) {
		String oldValue = this.utiNoDistriEjerAnt;
		this.utiNoDistriEjerAnt = totalUtilidad;
		// utiNoDistriEjerAnt holds the part of this year's profit that is not distributed, the
		// value checked by validaUtilidadNoDisPInf. Its event and tag name is
		// C_UTILIDAD_NO_DISTRIB_EJER_INFOR.
		firePropertyChange(C_UTILIDAD_NO_DISTRIB_EJER_INFOR, oldValue, this.utiNoDistriEjerAnt);
	}

	/**
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#validar()
	 */
	@Override
	public ResultadoValidacion validar() {
		// The result comes from the soporteValidacion object, whose validarInformacion override
		// above runs the three stages.
		return soporteValidacion.validar();
	}

	/**
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#setListenerValidacion(ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion)
	 */
	@Override
	public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
		// The listener is kept by the support object, not by this class.
		this.soporteValidacion.setListenerValidacion(listenerValidacion);

	}

	/**
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#getSoporteValidacion()
	 */
	@Override
	public SoporteValidacionInformacion getSoporteValidacion() {
		return this.soporteValidacion;
	}
	
	/**
	 * <b> Valida la sumatoria de las utilidades. </b>
	 *
	 * @return the ResultadoValidacion
	 */
	private ResultadoValidacion validarSumatoriaUtilidades(ResultadoValidacion resultado) {
		// Checks the same relation validarValores checked as a difference, now as a rounded sum of
		// the four parts, with advance payments excluded. Here a zero total also yields a warning.
		String utilidadEjercicioInformado = this.getUtilidadEjer();
		String utilidadDistribuidaDistintaReinv = this.getUtiDistrDistinta();
		String utilidadReinvertidaConDerecho = this.getUtiReinvertidaConDer();
		String utilidadReinvertidaSinDerecho = this.getUtiReinvertidaSinDer();
		String utilidadNoDistEjercicioInformado = this.getUtiNoDistriEjerAnt();
		// Example: 200.00 + 300.00 + 100.00 + 400.00 gives 1000.00, which matches a profit of
		// 1000.00; null or empty parts add 0.
		Double total = this.getUtilidadDouble(utilidadDistribuidaDistintaReinv)
				+ this.getUtilidadDouble(utilidadReinvertidaConDerecho)
				+ this.getUtilidadDouble(utilidadReinvertidaSinDerecho)
				+ this.getUtilidadDouble(utilidadNoDistEjercicioInformado);
		// Rounding to cents removes binary error left by the additions: 0.10 + 0.20 gives
		// 0.30000000000000004, which rounds back to 0.3.
		total = this.redondearValores(total);
		// The profit is not rounded, but the format check limits it to two decimals. Dividing a
		// whole number of cents by 100 yields the same double that parseDouble gives for that
		// two-decimal text, so equal amounts compare as 0.
		if (this.getUtilidadDouble(utilidadEjercicioInformado).compareTo(total) != 0) {
			resultado.fallarValidacion(
					"La sumatoria de los valores reportados en los campos \"Utilidad distribuida del ejercicio informado distinta de utilidad a ser  reinvertida "
							+ "\"," + "\" Utilidad del ejercicio informado a ser reinvertida con derecho a reducción de la tarifa de Impuesto a la Renta  (en los términos del art. 37 LRTI)\","
							+ "\" Utilidad del ejercicio informado a ser reinvertida sin derecho a reducción de la tarifa de Impuesto a la Renta (fuera de los términos del art. 37 LRTI) \" "
							+ " y \"Utilidad no distribuida del ejercicio  informado\" debe ser igual al valor registrado en el campo \""
							+ "Utilidad del ejercicio informado\"");
		}else if(total == 0){

			// Reached only when the sum matches and is 0, which means the profit is 0 too. This
			// branch records a warning through pasarValidacionAdvertencia instead of calling
			// fallarValidacion.
			resultado.pasarValidacionAdvertencia(
					"Registre un valor equivalente a restar de la utilidad contable o del ejercicio, la participación de utilidades a trabajadores, " + " el gasto de impuesto a la renta(impuesto causado) y las reservas que corresponda. Verifique que dichos valores sean aquellos reportados "
					+ " en su declaración de impuesto a la renta del período informado."); 

		}
		return resultado;
	}
	

	/**
	 * 
	 * <b> Redondea los valores. </b>
	 *
	 * @return el valor redondeado a dos decimales
	 */
	private double redondearValores(double valor) {
		// Math.rint rounds halves to the even neighbour: 0.125 becomes 12.5 cents, rint gives 12,
		// and the result is 0.12, not 0.13.
		return Math.rint(valor * Math.pow(10, 2)) / Math.pow(10, 2);
	}
	
	/**
	 * 
	 * <b> transforma en Double los valores String. </b>
	 *
	 * @return el valor numérico, 0.00 si la cadena es nula o vacía
	 */
	private Double getUtilidadDouble(String valor) {
		// Null or empty text becomes 0.0. Any other text must already be a valid number, or
		// parseDouble throws; validarFormato rules that case out before this runs.
		valor = StringUtil.isNullOrEmpty(valor) ? "0.00" : valor;
		return Double.parseDouble(valor);
	}
	
	/**
	 * @see ec.gob.sri.dimm.api.modelo.persistencia.Exportable#exportar(org.w3c.dom.Document,org.w3c.dom.Element)
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		Element emDetCom;
		// The wrapper tag is fixed here, and the eight children are appended in a fixed order.
		// Each text is the stored string as is, the "0.00" default included.
		Element detUtilidad = documento.createElement("informacionUtilidad");

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_EJER_ANT_PERIODO_INFOR);
		emDetCom.setTextContent(this.getUtilidadEjer());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_DISTRIB_DISTINTA_REINV);
		emDetCom.setTextContent(this.getUtiDistrDistinta());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_REINVERTIDA_CON_REDUCCION);
		emDetCom.setTextContent(this.getUtiReinvertidaConDer());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_REINVERTIDA_SIN_REDUCCION);
		emDetCom.setTextContent(this.getUtiReinvertidaSinDer());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDADES_PAGADAS_ANTICIPADO);
		emDetCom.setTextContent(this.getUtiPagadaAnticipada());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_NO_DISTRIB_EJER_INFOR);
		emDetCom.setTextContent(this.getUtiNoDistriEjerAnt());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_NO_DISTRIB_EJER_ANT_PERIODO);
		emDetCom.setTextContent(this.getUtiNoDistrAnteInformado());
		detUtilidad.appendChild(emDetCom);

		emDetCom = documento.createElement(DatosDeclaracionUtil.C_UTILIDAD_DISTRIB_EJER_ANTERIORES);
		emDetCom.setTextContent(this.getUtiDistrAnterior());
		detUtilidad.appendChild(emDetCom);

		// The new element is returned without being appended to the elemento argument.
		return detUtilidad;
	}

	/**
	 * @see ec.gob.sri.dimm.api.modelo.persistencia.Importable#importar(org.w3c.dom.Element,java.util.Map)
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		// Each tag must be present under elemento: item(0) returns null when it is missing, and
		// the getTextContent call then throws NullPointerException. getElementsByTagName searches
		// all descendants, so the first match in document order is used.
		NodeList valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_EJER_ANT_PERIODO_INFOR);
		Element eValor = (Element) valorList.item(0);
		// Text is trimmed and written straight to the fields, bypassing the setters. No change
		// events fire, and no format check runs until validar is called.
		this.utilidadEjer = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_DISTRIB_DISTINTA_REINV);
		eValor = (Element) valorList.item(0);
		this.utiDistrDistinta = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_REINVERTIDA_CON_REDUCCION);
		eValor = (Element) valorList.item(0);
		this.utiReinvertidaConDer = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_REINVERTIDA_SIN_REDUCCION);
		eValor = (Element) valorList.item(0);
		this.utiReinvertidaSinDer = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDADES_PAGADAS_ANTICIPADO);
		eValor = (Element) valorList.item(0);
		this.utiPagadaAnticipada = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_NO_DISTRIB_EJER_INFOR);
		eValor = (Element) valorList.item(0);
		this.utiNoDistriEjerAnt = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_NO_DISTRIB_EJER_ANT_PERIODO);
		eValor = (Element) valorList.item(0);
		this.utiNoDistrAnteInformado = eValor.getTextContent().trim();

		valorList = elemento.getElementsByTagName(DatosDeclaracionUtil.C_UTILIDAD_DISTRIB_EJER_ANTERIORES);
		eValor = (Element) valorList.item(0);
		this.utiDistrAnterior = eValor.getTextContent().trim();

		// Returns this same object, now holding the imported amounts.
		return this;
	}

	/**
	 * <b> Validacion especifica no utilizada. </b>
	 *
	 * @return null
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		return null;
	}

	/**
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#crearCopiaEdicion()
	 */
	@Override
	public DatosDeclaracionUtil crearCopiaEdicion() {
		// The copy starts with the constructor's "0.00" defaults, then takes the eight amounts
		// through its setters, which fire events on the copy. modeloMaster, tipoId and
		// estadoReinvertidaConDer stay at their defaults there.
		DatosDeclaracionUtil copia = new DatosDeclaracionUtil();
		copia.setUtilidadEjer(this.getUtilidadEjer());
		copia.setUtiDistrDistinta(this.getUtiDistrDistinta());
		copia.setUtiReinvertidaConDer(this.getUtiReinvertidaConDer());
		copia.setUtiReinvertidaSinDer(this.getUtiReinvertidaSinDer());
		copia.setUtiPagadaAnticipada(this.getUtiPagadaAnticipada());
		copia.setUtiNoDistriEjerAnt(this.getUtiNoDistriEjerAnt());
		copia.setUtiNoDistrAnteInformado(this.getUtiNoDistrAnteInformado());
		copia.setUtiDistrAnterior(this.getUtiDistrAnterior());
		return copia;
	}

	/**
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#actualizarInformacion(ec.gob.sri.dimm.api.modelo.ObjetoModelo)
	 */
	@Override
	public void actualizarInformacion(DatosDeclaracionUtil copiaEdicion) {
		// Writes the edited amounts back through the setters, so each one fires a change event on
		// this object. Fields that crearCopiaEdicion does not copy are left untouched here.
		this.setUtilidadEjer(copiaEdicion.getUtilidadEjer());
		this.setUtiDistrDistinta(copiaEdicion.getUtiDistrDistinta());
		this.setUtiReinvertidaConDer(copiaEdicion.getUtiReinvertidaConDer());
		this.setUtiReinvertidaSinDer(copiaEdicion.getUtiReinvertidaSinDer());
		this.setUtiPagadaAnticipada(copiaEdicion.getUtiPagadaAnticipada());
		this.setUtiNoDistriEjerAnt(copiaEdicion.getUtiNoDistriEjerAnt());
		this.setUtiNoDistrAnteInformado(copiaEdicion.getUtiNoDistrAnteInformado());
		this.setUtiDistrAnterior(copiaEdicion.getUtiDistrAnterior());
	}
}
