package ec.gob.sri.dimm.adi.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionAdi;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * El anexo de dividendos completo: los datos de la declaración y una lista por módulo. Es el
 * modelo del editor, se guarda serializado como anexo en curso y AdministradorModeloADI lo
 * exporta al XML del anexo y lo importa de él. Cada lista avisa sus cambios con el nombre de su
 * propiedad (los C_ de abajo), que es el que observan las tablas de las páginas.
 */
public class DividendoMaster extends ObjetoModelo {

	private static final long serialVersionUID = 4207315398832106674L;

	public static final String C_DATOS_DECL_UTIL = "datosDeclUtil";
	public static final String C_DIVIDENDO = "dividendo";
	public static final String C_PRESTAMOS = "prestamos";
	public static final String C_DIVI_ANTICIPADO = "diviAnticipado";
	public static final String C_DIVI_EXTERIOR = "diviExterior";
	public static final String C_ACCIONISTAS = "accionistas";

	/**
	 * Tipos de informante que no tienen el módulo de Información de Utilidades (ver las páginas
	 * del editor), por lo que sus módulos no dependen de ella.
	 */
	private static final String[] INFORMANTES_SIN_UTILIDADES = { "02", "03" };

	private DatosDeclaracionAdi datosDeclaAdi;
	/** Información de utilidades; la página permite un solo registro. */
	private List<DatosDeclaracionUtil> datosDeclUtil;
	private List<Dividendo> dividendo;
	private List<Prestamos> prestamos;
	private List<DividendoAnticipado> diviAnticipado;
	private List<DividendoExterior> diviExterior;
	private List<Accionista> accionistas;

	public DividendoMaster() {
		datosDeclaAdi = new DatosDeclaracionAdi();
		datosDeclaAdi.setPropietario(this);
		datosDeclUtil = new ArrayList<>();
		dividendo = new ArrayList<>();
		prestamos = new ArrayList<>();
		diviAnticipado = new ArrayList<>();
		diviExterior = new ArrayList<>();
		accionistas = new ArrayList<>();
	}

	/**
	 * Vincula cada parte del anexo con este modelo (propietario y modelo maestro). Se llama cuando
	 * los datos de la declaración ya están puestos, y después de importar un anexo.
	 */
	@Override
	public void inicializar() {
		datosDeclaAdi.setPropietario(this);
		for (DatosDeclaracionUtil utilidad : datosDeclUtil) {
			utilidad.setPropietario(this);
			utilidad.setModeloMaster(this);
		}
		for (Dividendo div : dividendo) {
			div.setPropietario(this);
			div.setModeloMaster(this);
		}
		for (Prestamos prestamo : prestamos) {
			prestamo.setPropietario(this);
			prestamo.setModeloMaster(this);
		}
		for (DividendoAnticipado anticipado : diviAnticipado) {
			anticipado.setPropietario(this);
			anticipado.setModeloMaster(this);
		}
		for (DividendoExterior exterior : diviExterior) {
			exterior.setPropietario(this);
			exterior.setModeloMaster(this);
		}
		for (Accionista accionista : accionistas) {
			accionista.setPropietario(this);
			accionista.setModelMater(this);
		}
	}

	/**
	 * Los módulos de dividendos distribuidos, préstamos y anticipados piden la información de
	 * utilidades del ejercicio: debe existir y no tener errores. Los tipos de informante sin esa
	 * página no la necesitan.
	 *
	 * @return true si se pueden registrar datos en esos módulos
	 */
	public boolean validaExisteUtilidades() {
		for (String tipo : INFORMANTES_SIN_UTILIDADES) {
			if (tipo.equals(datosDeclaAdi.getTipoDeInformante())) {
				return true;
			}
		}
		// Se valida una copia: el soporte de validación de DatosDeclaracionUtil no se guarda al
		// serializar el anexo en curso y falta en uno recuperado.
		return !datosDeclUtil.isEmpty() && !datosDeclUtil.get(0).crearCopiaEdicion().validar().esEstadoFallido();
	}

	/**
	 * Vacía los módulos que dependen de la información de utilidades, una vez eliminada esta.
	 */
	public void setearLista() {
		dividendo.clear();
		firePropertyChange(C_DIVIDENDO, null, dividendo);
		prestamos.clear();
		firePropertyChange(C_PRESTAMOS, null, prestamos);
		diviAnticipado.clear();
		firePropertyChange(C_DIVI_ANTICIPADO, null, diviAnticipado);
	}

	/**
	 * Suma de los porcentajes de participación de los accionistas al cambiar uno de ellos.
	 *
	 * @param porcentajeNuevo porcentaje que se agrega
	 * @param porcentajeAnterior porcentaje que deja de contarse ("0" para un accionista nuevo)
	 * @return la suma de todos los porcentajes registrados más el nuevo y menos el anterior; un
	 *         porcentaje vacío cuenta como cero
	 */
	public double obtenerSumaPor(String porcentajeNuevo, String porcentajeAnterior) {
		BigDecimal suma = valorPorcentaje(porcentajeNuevo).subtract(valorPorcentaje(porcentajeAnterior));
		for (Accionista accionista : accionistas) {
			suma = suma.add(valorPorcentaje(accionista.getPorcentajePar()));
		}
		return suma.doubleValue();
	}

	private BigDecimal valorPorcentaje(String porcentaje) {
		return StringUtil.isNullOrEmpty(porcentaje) ? BigDecimal.ZERO : new BigDecimal(porcentaje.trim());
	}

	public void agregarUtilidad(DatosDeclaracionUtil utilidad) {
		utilidad.setPropietario(this);
		utilidad.setModeloMaster(this);
		datosDeclUtil.add(utilidad);
		// La lista cambia en el mismo objeto, por eso el valor anterior va nulo.
		firePropertyChange(C_DATOS_DECL_UTIL, null, datosDeclUtil);
	}

	public boolean eliminarUtilidad(DatosDeclaracionUtil utilidad) {
		boolean eliminado = datosDeclUtil.remove(utilidad);
		if (eliminado) {
			firePropertyChange(C_DATOS_DECL_UTIL, null, datosDeclUtil);
		}
		return eliminado;
	}

	public void agregarDividendo(Dividendo div) {
		div.setPropietario(this);
		div.setModeloMaster(this);
		dividendo.add(div);
		firePropertyChange(C_DIVIDENDO, null, dividendo);
	}

	public boolean eliminarDividendo(Dividendo div) {
		boolean eliminado = dividendo.remove(div);
		if (eliminado) {
			firePropertyChange(C_DIVIDENDO, null, dividendo);
		}
		return eliminado;
	}

	public void agregarAdministradorPrestamo(Prestamos prestamo) {
		prestamo.setPropietario(this);
		prestamo.setModeloMaster(this);
		prestamos.add(prestamo);
		firePropertyChange(C_PRESTAMOS, null, prestamos);
	}

	public boolean eliminarPrestamo(Prestamos prestamo) {
		boolean eliminado = prestamos.remove(prestamo);
		if (eliminado) {
			firePropertyChange(C_PRESTAMOS, null, prestamos);
		}
		return eliminado;
	}

	public void agregarDiviAnticipado(DividendoAnticipado anticipado) {
		anticipado.setPropietario(this);
		anticipado.setModeloMaster(this);
		diviAnticipado.add(anticipado);
		firePropertyChange(C_DIVI_ANTICIPADO, null, diviAnticipado);
	}

	public boolean eliminarDiviAnticipado(DividendoAnticipado anticipado) {
		boolean eliminado = diviAnticipado.remove(anticipado);
		if (eliminado) {
			firePropertyChange(C_DIVI_ANTICIPADO, null, diviAnticipado);
		}
		return eliminado;
	}

	public void agregarDiviExterior(DividendoExterior exterior) {
		exterior.setPropietario(this);
		exterior.setModeloMaster(this);
		diviExterior.add(exterior);
		firePropertyChange(C_DIVI_EXTERIOR, null, diviExterior);
	}

	public boolean eliminarDiviExterior(DividendoExterior exterior) {
		boolean eliminado = diviExterior.remove(exterior);
		if (eliminado) {
			firePropertyChange(C_DIVI_EXTERIOR, null, diviExterior);
		}
		return eliminado;
	}

	public void agregaraAccionista(Accionista accionista) {
		accionista.setPropietario(this);
		accionista.setModelMater(this);
		accionistas.add(accionista);
		firePropertyChange(C_ACCIONISTAS, null, accionistas);
	}

	public boolean eliminarAccionista(Accionista accionista) {
		boolean eliminado = accionistas.remove(accionista);
		if (eliminado) {
			firePropertyChange(C_ACCIONISTAS, null, accionistas);
		}
		return eliminado;
	}

	public DatosDeclaracionAdi getDatosDeclaAdi() {
		return datosDeclaAdi;
	}

	public List<DatosDeclaracionUtil> getDatosDeclUtil() {
		return datosDeclUtil;
	}

	public void setDatosDeclUtil(List<DatosDeclaracionUtil> datosDeclUtil) {
		this.datosDeclUtil = datosDeclUtil;
	}

	public List<Dividendo> getDividendo() {
		return dividendo;
	}

	public void setDividendo(List<Dividendo> dividendo) {
		this.dividendo = dividendo;
	}

	public List<Prestamos> getPrestamos() {
		return prestamos;
	}

	public void setPrestamos(List<Prestamos> prestamos) {
		this.prestamos = prestamos;
	}

	public List<DividendoAnticipado> getDiviAnticipado() {
		return diviAnticipado;
	}

	public void setDiviAnticipado(List<DividendoAnticipado> diviAnticipado) {
		this.diviAnticipado = diviAnticipado;
	}

	public List<DividendoExterior> getDiviExterior() {
		return diviExterior;
	}

	public void setDiviExterior(List<DividendoExterior> diviExterior) {
		this.diviExterior = diviExterior;
	}

	public List<Accionista> getAccionistas() {
		return accionistas;
	}

	public void setAccionistas(List<Accionista> accionistas) {
		this.accionistas = accionistas;
	}
}
