/*
 * Drives the dividend-detail wizards in a non-blocking WizardDialog subclass inside
 * SoporteUI.enReino. The first test fills the distribution page, must be stopped by a tax rate
 * outside the range for 2015, and then completes it. It moves to the payments page, adds a payment
 * form, pays 900 and finishes; the detail added to the dividend must hold those values. The second
 * test edits only the payments section of an existing detail through crearCopiaEdicion copies. A
 * cancelled edit must leave the original untouched. A finished edit, copied back with
 * actualizarInformacion, changes the paid amount and keeps the distributed amount.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.dividendos;

import static ec.gob.sri.dimm.adi.ui.SoporteUI.elegir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.escribir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.adi.ui.asistentes.dividendos.AsistenteEdicionDetalleDividendos.SeccionClientes;
import ec.gob.sri.dimm.adi.ui.paginas.dividendo.PaginaDividendoP;
import ec.gob.sri.dimm.adi.ui.paginas.dividendo.PaginaDividendoP2;
import ec.gob.sri.dimm.adi.validacion.AnexoPrueba;

import java.util.Calendar;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Detalle de un dividendo distribuido: el asistente no pasa de la distribución con una tarifa
 * fuera de rango; completa la distribución y con una forma de pago termina con el detalle lleno.
 * El asistente de edición cambia solo la parte de pagos del detalle.
 */
public class AsistenteDividendosTest {

	@Test
	public void tarifaFueraDeRangoDetenidaYDetalleCompletoTerminado() throws Exception {
		SoporteUI.enReino(ventana -> {
			DividendoMaster anexo = anexo();
			Dividendo dividendo = anexo.getDividendo().get(0);
			ContenedorDetalle detalle = new ContenedorDetalle();
			detalle.setPropietario(dividendo);
			// Part 1 of the detail is initialised with the annex year, 2016 from
			// AnexoPrueba.cabecera.
			detalle.getDetalleDividendoP1().inicializar(anexo.getDatosDeclaAdi().getAnio());
			AsistenteDividendos asistente = new AsistenteDividendos(detalle, false, dividendo);
			asistente.setModeloMaster(anexo);
			// Opened without blocking, so the test can keep driving the pages on this thread.
			Dialogo dialogo = abrir(ventana, asistente);
			// Page 0 is the distribution page and page 1 the payments page; the casts rely on that
			// order.
			PaginaDividendoP2 distribucion = (PaginaDividendoP2) asistente.getPages()[0];
			PaginaDividendoP pagos = (PaginaDividendoP) asistente.getPages()[1];

			// escribir sends focus-in, sets the text and sends focus-out, so the field's exit
			// calculations run as they would for a user.
			escribir(distribucion, "txtAnoUtlidades", "2015");
			elegir(distribucion, "cvTipoDiv", "01");
			// 1 and 15 March 2016, built by fecha below.
			fecha(distribucion, "dFechaContable", 1);
			fecha(distribucion, "dFechaPago", 15);
			escribir(distribucion, "txtDivAgra", "1000");
			// No tax rate has been given yet. The message expects a rate between 22.00 and 25.00
			// for profits of 2015.
			assertFalse(distribucion.isPageComplete());
			assertEquals("La Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo para el Año "
					+ "2015 debe estar entre 22.00 y 25.00", distribucion.getErrorMessage());

			// 22 is the lower bound of that range, so the page must accept it.
			escribir(distribucion, "txtTarifDivi", "22");
			elegir(distribucion, "cvMasSoc", "01");
			assertTrue(distribucion.getErrorMessage(), distribucion.isPageComplete());
			// nextPressed moves the dialog to the payments page.
			dialogo.siguiente();
			elegir(pagos, "cvForma", "01");
			// After the form code 01 is chosen, pressing btnEliminar must leave that form as the
			// first row of tvFormasDePago.
			SoporteAsistentes.<Button>campo(pagos, "btnEliminar").notifyListeners(SWT.Selection, new Event());
			TableViewer formas = SoporteAsistentes.campo(pagos, "tvFormasDePago");
			assertEquals("SIN UTILIZACIÓN DEL SISTEMA FINANCIERO", formas.getTable().getItem(0).getText());
			// 900 of the 1000 distributed is paid.
			escribir(pagos, "txtDivEfec", "900");
			assertTrue(pagos.getErrorMessage(), asistente.canFinish());
			dialogo.terminar();
			// The test attaches the finished detail to the dividend itself, then reads it back as
			// item 0.
			dividendo.agregarDistribuidos(detalle);

			ContenedorDetalle agregado = dividendo.getDetalleDividendo().get(0);
			// Shows the stored form: 1000 as 1000.00, 22 as 22.00 and 900 as 900.00.
			assertEquals("2015 01 1000.00 22.00 01 900.00", agregado.getDetalleDividendoP2().getAnoGenUtAtrib() + " "
					+ agregado.getDetalleDividendoP2().getTipoDividendo() + " " + agregado.getDetalleDividendoP2().getDivDistGrav()
					+ " " + agregado.getDetalleDividendoP2().getTarifDivi() + " " + agregado.getDetalleDividendoP1().getFormaPago()
					+ " " + agregado.getDetalleDividendoP1().getValorDivPag());
		});
	}

	@Test
	public void edicionDePagosCambiaSoloElValorPagado() throws Exception {
		SoporteUI.enReino(ventana -> {
			DividendoMaster anexo = anexo();
			ContenedorDetalle detalle = new ContenedorDetalle();
			anexo.getDividendo().get(0).agregarDistribuidos(detalle);
			detalle.getDetalleDividendoP2().setDivDistGrav("1000.00");
			// como un detalle importado sin MontoRetencion
			detalle.getDetalleDividendoP2().setMontoRetencion("");
			detalle.getDetalleDividendoP1().setValorDivPag("900.00");
			// como la página antes de abrir la edición
			detalle.setEditando(true);

			// una forma de pago agregada en una edición cancelada no queda en el detalle
			AsistenteEdicionDetalleDividendos cancelado = new AsistenteEdicionDetalleDividendos(detalle.crearCopiaEdicion(),
					SeccionClientes.DETALLE_DIVIDENDO_P);
			cancelado.setModeloMaster(anexo);
			Dialogo dialogoCancelado = abrir(ventana, cancelado);
			elegir(cancelado.getPages()[0], "cvForma", "01");
			SoporteAsistentes.<Button>campo(cancelado.getPages()[0], "btnEliminar").notifyListeners(SWT.Selection, new Event());
			dialogoCancelado.close();
			assertTrue(detalle.getDetalleDividendoP1().getFormasPago().isEmpty());

			// A fresh copy for the edit that will be finished; it does not carry the form added in
			// the cancelled one.
			ContenedorDetalle copia = detalle.crearCopiaEdicion();
			AsistenteEdicionDetalleDividendos asistente = new AsistenteEdicionDetalleDividendos(copia,
					SeccionClientes.DETALLE_DIVIDENDO_P);
			asistente.setModeloMaster(anexo);
			Dialogo dialogo = abrir(ventana, asistente);
			// Only one page: the wizard shows just the payments section.
			assertEquals(1, asistente.getPageCount());

			// valor al exterior sin ISD: la fecha de la transferencia sigue siendo obligatoria
			elegir(asistente.getPages()[0], "cvForma", "01");
			SoporteAsistentes.<Button>campo(asistente.getPages()[0], "btnEliminar").notifyListeners(SWT.Selection, new Event());
			// A transfer abroad of 50 with no transfer date must raise the date message, even
			// though no ISD value was given.
			escribir(asistente.getPages()[0], "txtTransfExt", "50");
			assertEquals("Debe ingresar la fecha de la transferecia.", asistente.getPages()[0].getErrorMessage());
			// Setting the transfer back to 0 removes the need for a date.
			escribir(asistente.getPages()[0], "txtTransfExt", "0");
			escribir(asistente.getPages()[0], "txtDivEfec", "950");
			assertTrue(asistente.getPages()[0].getErrorMessage(), asistente.canFinish());
			dialogo.terminar();
			// The finished copy is merged back into the original detail.
			detalle.actualizarInformacion(copia);

			// DivDistGrav keeps 1000.00 while ValorDivPag changes from 900.00 to 950.00.
			assertEquals("1000.00 950.00", detalle.getDetalleDividendoP2().getDivDistGrav() + " "
					+ detalle.getDetalleDividendoP1().getValorDivPag());
		});
	}

	/** Anexo de una sociedad de 2016 con sus utilidades y un dividendo a una persona natural residente. */
	private static DividendoMaster anexo() {
		// A 2016 header with 10000.00 of profit for the year and 10000.00 not distributed, plus
		// one dividend.
		DividendoMaster anexo = AnexoPrueba.cabecera("2016");
		DatosDeclaracionUtil utilidad = new DatosDeclaracionUtil();
		utilidad.setUtilidadEjer("10000.00");
		utilidad.setUtiNoDistriEjerAnt("10000.00");
		anexo.agregarUtilidad(utilidad);
		Dividendo dividendo = new Dividendo();
		dividendo.setTipoIdRep("C");
		dividendo.setNumIdentif("1710034065");
		dividendo.setTipoIdBenef("01");
		dividendo.setIdPaisRes("593");
		anexo.agregarDividendo(dividendo);
		return anexo;
	}

	/** Diálogo de asistente sin el botón de detener (su imagen SVG no se carga fuera del programa). */
	private static final class Dialogo extends WizardDialog {

		/**
		 * Only the constructor is used. The override below builds the progress part with false as
		 * its third argument, the form the class comment relates to the stop button.
		 */
		Dialogo(Shell ventana, IWizard asistente) {
			super(ventana, asistente);
		}

		@Override
		protected ProgressMonitorPart createProgressMonitorPart(Composite contenedor, GridLayout disposicion) {
			return new ProgressMonitorPart(contenedor, disposicion, false);
		}

		/**
		 * Lets the test call the protected nextPressed.
		 */
		void siguiente() {
			nextPressed();
		}

		/**
		 * Lets the test call the protected finishPressed; it runs the wizard's finish and closes
		 * the dialog when finish succeeds.
		 */
		void terminar() {
			finishPressed();
		}
	}

	/**
	 * Opens the dialog without blocking, so control returns to the test at once.
	 */
	private static Dialogo abrir(Shell ventana, IWizard asistente) {
		return SoporteUI.abrir(new Dialogo(ventana, asistente));
	}

	/** Elige en el calendario un día de marzo de 2016. */
	private static void fecha(Object pagina, String campo, int dia) throws ReflectiveOperationException {
		CDateTime control = SoporteAsistentes.campo(pagina, campo);
		Calendar calendario = Calendar.getInstance();
		// clear() resets every field, the time included, so the date is midnight of that day.
		// Calendar.MARCH is the zero-based month constant.
		calendario.clear();
		calendario.set(2016, Calendar.MARCH, dia);
		control.setSelection(calendario.getTime());
		// Setting the selection alone is not relied on to notify the page; this Selection event
		// runs its listeners as a pick in the calendar would.
		control.notifyListeners(SWT.Selection, new Event());
	}
}
