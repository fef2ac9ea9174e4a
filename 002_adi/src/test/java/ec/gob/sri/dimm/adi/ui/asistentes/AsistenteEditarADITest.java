/*
 * Checks the full life of in-progress annexes. Two annexes for 2022 and 2023 are saved through an
 * EditorADI. The edit wizard's start page is then built inside SoporteUI.enReino, and its tAnexos
 * table must list both. Finishing with the 2023 row selected must open EditorADI with that annex's
 * data, as recorded by the stub workbench page. Selecting 2022 and pressing the first toolbar
 * item, while a timer answers the confirmation, must leave one row and one temporary file. The
 * dimm.home property points at a fresh temporary folder during each test and is put back
 * afterwards.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.adi.ui.asistentes.paginas.EditarAnexoSeleccionarArchivoADI;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorADI;
import ec.gob.sri.dimm.adi.validacion.AnexoPrueba;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Anexos en curso: el editor los guarda, el asistente de edición los lista (RUC, año, fecha),
 * reabre el elegido con sus registros y elimina otro tras la confirmación del usuario.
 */
public class AsistenteEditarADITest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so each run starts
	 * with no saved annexes.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Filled by the page that SoporteAsistentes.pagina returns, in opening order; index 0 is the
	 * first editor that performFinish opened.
	 */
	private final List<IEditorInput> datosAbiertos = new ArrayList<IEditorInput>();
	private final List<String> editoresAbiertos = new ArrayList<String>();
	/**
	 * Holds dimm.home as it was before the test, or null when it was unset.
	 */
	private String carpetaAnterior;

	@Before
	public void carpetaDelPrograma() {
		carpetaAnterior = System.getProperty("dimm.home");
		System.setProperty("dimm.home", carpeta.getRoot().getPath());
	}

	@After
	public void restaurarCarpeta() {
		// System.setProperty throws NullPointerException for a null value, so a property that was
		// unset has to be cleared instead.
		if (carpetaAnterior == null) {
			System.clearProperty("dimm.home");
		} else {
			System.setProperty("dimm.home", carpetaAnterior);
		}
	}

	@Test
	public void guardaListaReabreYEliminaAnexoEnCurso() throws Exception {
		// Both saves happen before the wizard exists, so the page finds two entries when it builds
		// its table.
		guardar(anexo("2022"));
		guardar(anexo("2023"));
		SoporteUI.enReino(ventana -> {
			Display display = ventana.getDisplay();
			// getActivePage is overridden so that finishing opens editors on the stub page and not
			// on a running workbench.
			AsistenteEditarADI asistente = new AsistenteEditarADI() {
				@Override
				protected IWorkbenchPage getActivePage() {
					return SoporteAsistentes.pagina(datosAbiertos, editoresAbiertos);
				}
			};
			asistente.setContainer(SoporteAsistentes.contenedor(ventana));
			asistente.addPages();
			EditarAnexoSeleccionarArchivoADI pagina = (EditarAnexoSeleccionarArchivoADI) asistente.getStartingPage();
			// Building the control fills tAnexos; the expected count of 2 comes from the two saves
			// above.
			pagina.createControl(ventana);
			Table tabla = SoporteAsistentes.campo(pagina, "tAnexos");
			assertEquals(2, tabla.getItemCount());

			seleccionar(pagina, "2023");
			assertTrue(asistente.performFinish());
			assertEquals(EditorADI.ID, editoresAbiertos.get(0));
			DividendoMaster reabierto = ((InputEditorADI) datosAbiertos.get(0)).getModeloDatos();
			// Year and first shareholder id are both taken from anexo("2023"), which shows that
			// the reopened model carries its records and not just its header.
			assertEquals("2023 1710034065", reabierto.getDatosDeclaAdi().getAnio() + " "
					+ reabierto.getAccionistas().get(0).getNumeroIdRepresentante());

			seleccionar(pagina, "2022");
			// The delete action is expected to open a blocking question. The timer fires 100 ms
			// later, inside that dialog's event loop, and answers it so the notifyListeners call
			// can return.
			display.timerExec(100, () -> confirmar(display));
			((ToolBar) SoporteUI.buscar((Composite) pagina.getControl(), ToolBar.class::isInstance)).getItem(0)
					.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, tabla.getItemCount());
			// Column 0 holds the RUC and column 1 the year of the surviving 2023 row.
			assertEquals("1790011674001 2023", tabla.getItem(0).getText(0) + " " + tabla.getItem(0).getText(1));
			// The stored files must drop to one as well, so the deletion reached persistence and
			// not only the table.
			assertEquals(1, AdministradorPersistencia.obtenerArchivosTemporalesAnexo().size());
		});
	}

	/** Un anexo del año dado con un accionista. */
	private static DividendoMaster anexo(String anio) {
		DividendoMaster anexo = AnexoPrueba.cabecera(anio);
		anexo.getDatosDeclaAdi().setRazonSocial("COMERCIAL ANDINA");
		Accionista accionista = new Accionista();
		accionista.setTipoDeRepresen("C");
		accionista.setNumeroIdRepresentante("1710034065");
		// A single shareholder holding 100 percent.
		accionista.setPorcentajePar("100");
		anexo.agregaraAccionista(accionista);
		return anexo;
	}

	/** Guarda el anexo en curso como lo hace el editor. */
	private static void guardar(DividendoMaster anexo) {
		// Called before every save, because EditorADI.doSave runs here with no workbench around
		// it.
		SoporteAsistentes.preferenciasDelWorkbench();
		// The instance initializer sets the editor's modeloDatos before doSave runs; null is
		// passed as the progress monitor.
		new EditorADI() {
			{
				modeloDatos = anexo;
			}
		}.doSave(null);
	}

	/** Elige en la lista de anexos la fila del año dado. */
	private static void seleccionar(EditarAnexoSeleccionarArchivoADI pagina, String anio)
			throws ReflectiveOperationException {
		Table tabla = SoporteAsistentes.campo(pagina, "tAnexos");
		// Scans every row without stopping, so if two rows had the same year the last one would
		// stay selected.
		for (int i = 0; i < tabla.getItemCount(); i++) {
			if (anio.equals(tabla.getItem(i).getText(1))) {
				TableViewer visor = SoporteAsistentes.campo(pagina, "tvAnexos");
				// Selects the row's data element through the viewer, with reveal set to true, so
				// the page's selection handling runs.
				visor.setSelection(new StructuredSelection(tabla.getItem(i).getData()), true);
			}
		}
	}

	/** Responde Sí a la pregunta abierta. */
	private static void confirmar(Display display) {
		for (Shell ventana : display.getShells()) {
			// A JFace Window stores itself as its shell's data, which is how the question dialog's
			// shell is told apart from the test window.
			if (ventana.getData() instanceof MessageDialog) {
				// The first button's parent is the button bar. Dialog buttons keep their id as
				// data, and MessageDialog gives id 0 to its first label.
				for (Control boton : ((Composite) SoporteUI.buscar(ventana, Button.class::isInstance).getParent()).getChildren()) {
					if (Integer.valueOf(0).equals(boton.getData())) {
						boton.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		}
	}
}
